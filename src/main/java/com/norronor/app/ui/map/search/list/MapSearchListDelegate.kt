/*
 * Hosts the map search result list. Its view binding is created lazily. The POI adapter also sets
 * up the RecyclerView the first time it is read. A helper builds the current position from the
 * shared coordinates.
 */
package com.norronor.app.ui.map.search.list

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.core.LatLonPoint
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.plassen.app.R
import app.ui.base.NoTitleFragment
import app.map.search.list.SearchListAdapter
import lib.view.gen.binding.MapSearchListFragmentBinding
import com.norronor.app.constant.AppConstants
import androidx.core.content.ContextCompat

class MapSearchListDelegate : NoTitleFragment() {
    // 优先取缓存的绑定对象，否则通过反射绑定内容视图并缓存
    val viewBinding: MapSearchListFragmentBinding by lazy {
        (tag as MapSearchListFragmentBinding?)
            ?: (MapSearchListFragmentBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as MapSearchListFragmentBinding).also { tag = it }
    }
    val poiAdapter: SearchListAdapter by lazy {
        // Building the adapter also sets the layout manager, adapter and divider on rvPoiList, so
        // the list is wired up only on the first read of poiAdapter and never configured twice.
        SearchListAdapter(activity).also {
            viewBinding.rvPoiList.layoutManager = LinearLayoutManager(activity)
            viewBinding.rvPoiList.adapter = it

            // Each divider is a 0.5dp line in the given colour, inset 15dp on both sides, and none
            // is drawn after the last item.
            val divider = RecyclerViewDivider.with(activity)
                .hideLastDivider()
                .size(resources.getDimensionPixelSize(R.dimen.dp_0_5))
                .color(ContextCompat.getColor(activity, R.color.c_f5f5f5))
                .inset(
                    resources.getDimensionPixelSize(R.dimen.dp_15),
                    resources.getDimensionPixelSize(R.dimen.dp_15)
                )
                .build()
            divider.addTo(viewBinding.rvPoiList)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.map_search_list_fragment
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
    }

    /**
     * 获取当前经纬度，没有定位数据时返回 null
     */
    fun getCurrentLatLon(): LatLonPoint? {
        // A point is built only when both coordinates are set; if either is null the caller gets
        // null instead.
        return if (AppConstants.latitude != null && AppConstants.longitude != null) {
            LatLonPoint(AppConstants.latitude!!, AppConstants.longitude!!)
        } else null
    }
}
