/*
 * Map screen fragment that lists a route's start and end points and shows a device-connection
 * icon. `handleIntent` takes the "start" and "end" extras from the Intent, fills in defaults when
 * either is absent, and hands the pair to the point list. Both list adapters are created lazily,
 * and first access also attaches them to their RecyclerViews. The icon is chosen from the current
 * Wi-Fi and BLE link states.
 */
package com.norronor.app.ui.map

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.plassen.app.R
import app.ui.binding.RouteMapBinding as GeneralMapActivityBinding
import com.norronor.app.constant.AppConstants
import com.norronor.app.model.bean.PointBean
import app.ui.base.NoTitleFragment
import app.keyword.state.BleLinkState
import app.keyword.state.WifiLinkState
import app.ui.map.listener.RouteAdapter

class GeneralMapDelegate : NoTitleFragment() {
    /**
     * `startPoint` and `endPoint` are lateinit, so reading either before `handleIntent` runs
     * throws `UninitializedPropertyAccessException`.
     */
    private lateinit var startPoint: PoiItem
    private lateinit var endPoint: PoiItem

    override fun getLayoutRes(): Int = R.layout.general_map_activity

    // Reuses the cached binding, otherwise binds the first child of the content view by reflection.
    val viewBinding: GeneralMapActivityBinding by lazy {
        // The cast is to a nullable type, so a null tag falls through to the reflective bind
        // below.
        var binding = tag as GeneralMapActivityBinding?
        if (binding == null) {
            // `bind` is called reflectively with a null receiver, as for a static method, and the
            // result is stored in `tag` for later lookups.
            binding = (GeneralMapActivityBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as GeneralMapActivityBinding).also {
                tag = it
            }
        }
        binding
    }

    /**
     * First access also sets the layout manager and adapter on `pointList`, which `handleIntent`
     * triggers through `dataSource`.
     */
    val pointAdapter: GeneralPointAdapter by lazy {
        val adapter = GeneralPointAdapter(activity)
        viewBinding.pointList.layoutManager = LinearLayoutManager(activity)
        viewBinding.pointList.adapter = adapter
        adapter
    }

    val routeAdapter: RouteAdapter by lazy {
        val adapter = RouteAdapter(activity)
        // Routes show in a three-column grid with 10dp spaces between items and no divider after
        // the last one.
        viewBinding.routeList.layoutManager = GridLayoutManager(activity, 3)
        viewBinding.routeList.adapter = adapter
        val builder = RecyclerViewDivider.with(activity)
        builder.hideLastDivider()
        builder.size(resources.getDimensionPixelSize(R.dimen.dp_10))
        builder.asSpace()
        builder.build().addTo(viewBinding.routeList)
        adapter
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        updateDeviceIcon()
        val start: PoiItem? = intent.getParcelableExtra("start")
        if (start == null) {
            // With no start extra, the current location is used, and a missing coordinate becomes
            // 0.0; if both are null, the point is (0.0, 0.0) labelled with the hint string.
            startPoint = PoiItem(
                null,
                LatLonPoint(AppConstants.latitude ?: 0.0, AppConstants.longitude ?: 0.0),
                getString(R.string.str_nav_current_location_hint),
                null
            )
        } else {
            startPoint = start
        }
        val end: PoiItem? = intent.getParcelableExtra("end")
        if (end == null) {
            // With no end extra, an all-null placeholder keeps the list at exactly two rows.
            endPoint = PoiItem(
                null,
                null,
                null,
                null
            )
        } else {
            endPoint = end
        }
        // Index 0 marks the start row and 1 marks the end row.
        val items = listOf(PointBean(0, startPoint), PointBean(1, endPoint))
        pointAdapter.dataSource = items
        pointAdapter.notifyDataSetChanged()
    }

    // Wi-Fi connection takes precedence over BLE connection.
    fun updateDeviceIcon() {
        if (WifiLinkState.instance.value == true) {
            viewBinding.deviceStateImage.setImageResource(R.drawable.home_device_wifi_connected)
        } else if (BleLinkState.instance.value == true) {
            viewBinding.deviceStateImage.setImageResource(R.drawable.home_device_ble_connected)
        } else {
            viewBinding.deviceStateImage.setImageResource(R.drawable.home_device_wifi_unconnect)
        }
    }

    override fun hide() {
        super.hide()
        // Hiding reapplies status-bar padding to the search container before re-initialising the
        // status bar.
        applyStatusBarPadding(viewBinding.searchContainer)
        initStatusBar(activity)
    }
}
