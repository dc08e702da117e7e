/*
 * Shows a keyword list in a RecyclerView bound from the content view's first child. The first read
 * of keywordsAdapter creates the adapter and attaches it to the list together with a one-column
 * grouped grid layout manager and a thin inset divider. Reading the adapter is therefore all it
 * takes to set up the list.
 */
package com.norronor.app.ui.map.search.history.style1

import android.view.View
import androidx.core.content.ContextCompat
import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.plassen.app.R
import app.ui.base.NoTitleFragment
import app.ui.binding.RecyclerListBinding as MapKeywordsFragmentBinding
import app.map.search.route.keyword.KeywordAdapter

class MapKeywordsDelegate : NoTitleFragment() {
    val viewBinding: MapKeywordsFragmentBinding by lazy {
        // Same caching as the other delegates: the reflective bind runs only when tag is
        // empty.
        var binding = tag as MapKeywordsFragmentBinding?
        if (binding == null) {
            // 通过反射调用 bind 方法，并缓存绑定结果
            binding = MapKeywordsFragmentBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as MapKeywordsFragmentBinding
            tag = binding
        }
        binding
    }

    // 适配器
    val keywordsAdapter by lazy {
        val adapter = KeywordAdapter(activity)
        // With a span count of 1, every item and group takes the full row width.
        viewBinding.list.layoutManager = GroupedGridLayoutManager(activity, 1, adapter)
        viewBinding.list.adapter = adapter
        // Draws a 0.5dp c_e9e9e9 line, inset 15dp on each side, between items and none after the
        // last one.
        val divider = RecyclerViewDivider.with(activity)
                .size(resources.getDimensionPixelSize(R.dimen.dp_0_5))
                .color(ContextCompat.getColor(activity, R.color.c_e9e9e9))
                .inset(resources.getDimensionPixelSize(R.dimen.dp_15), resources.getDimensionPixelSize(R.dimen.dp_15))
                .hideLastDivider()
                .build()
        divider.addTo(viewBinding.list)
        return@lazy adapter
    }

    override fun getLayoutRes(): Int {
        // The binding's reflective bind expects this layout's first child to be the list's root
        // view.
        return R.layout.map_keywords_fragment
    }

}
