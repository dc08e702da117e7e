package com.norronor.app.ui.map.search.history.style2

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.plassen.app.R
import app.ui.binding.RecyclerListBinding as MapKeywordsFragmentBinding
import app.ui.base.NoTitleFragment
import app.map.search.route.minute.MinuteKeywordAdapter

class MapKeywordsMinuteDelegate : NoTitleFragment() {

    // Reuses the cached binding, otherwise binds the first child of the content view
    val viewBinding by lazy {
        // bind is found by reflection and invoked as a static method, so the receiver is null.
        tag as MapKeywordsFragmentBinding?
            ?: (MapKeywordsFragmentBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as MapKeywordsFragmentBinding)
                .apply { tag = this }
    }

    override fun getLayoutRes(): Int = R.layout.map_keywords_fragment

    /**
     * The first read of this property also attaches the adapter, a vertical layout manager and a
     * divider to list.
     */
    val mapKeywordsMinuteAdapter by lazy {
        val adapter = MinuteKeywordAdapter(activity)
        viewBinding.list.layoutManager = LinearLayoutManager(activity)
        viewBinding.list.adapter = adapter
        RecyclerViewDivider.with(activity)
            .size(resources.getDimensionPixelSize(R.dimen.dp_0_5))
            .color(ContextCompat.getColor(activity, R.color.c_e9e9e9))
            .inset(resources.getDimensionPixelSize(R.dimen.dp_15), resources.getDimensionPixelSize(R.dimen.dp_15))
            .hideLastDivider()
            .build().addTo(viewBinding.list)
        adapter
    }

}
