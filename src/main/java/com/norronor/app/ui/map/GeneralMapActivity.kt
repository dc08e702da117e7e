/*
 * Runs a route-planning map screen that finds the device's position, fills in a start point and
 * lets the user edit start, waypoints and end before opening the navigation screen. Points come
 * from the intent extras, from a location fix or from the search screen. Each source writes to the
 * route fields it shares with the base class (startLatLng, endLatLng, startPoints, endPoints,
 * wayPoints, routeCalculated, the markers) and to the pointAdapter list. Location work begins only
 * after the permission request is granted, and the client is created at that point. NaviActivity
 * receives the first and last adapter entries.
 */
package com.norronor.app.ui.map

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.plassen.app.R
import app.keyword.state.BleLinkState
import app.keyword.state.WifiLinkState
import app.keyword.state.LocationFixState
import com.norronor.app.model.MapSearchTypeEnum
import com.norronor.app.model.bean.PointBean
import app.permission.PermissionCallback
import app.permission.alert.AlertInfo
import app.permission.PermissionRequest
import app.ui.dialog.ConfirmDialog
import app.ui.map.listener.MapPermissionCallback
import app.ui.map.listener.MapSettingsDialogListener
import app.ui.map.listener.RouteItemClickListener
import app.ui.map.listener.RoutePointsSearchListener
import com.norronor.app.ui.map.navi.NaviActivity
import com.norronor.app.ui.map.search.MapSearchActivity
import com.norronor.app.constant.AppConstants
import com.norronor.app.util.LocalStorage
import app.util.AppUtils
import app.core.frame.mvp.base.observer.ObserverWrapper
import app.core.util.showToast
import java.util.Collections

class GeneralMapActivity : BaseGeneralMapActivity() {

    /**
     * Hidden when the user taps the locate button.
     */
    private var locationMarker: Marker? = null
    /**
     * Stays null until location permission is first granted without a start extra; after that it
     * is reused rather than rebuilt.
     */
    private var locationClient: AMapLocationClient? = null

    /**
     * Set only by a successful fix that has a non-empty address.
     */
    private var lastLocation: AMapLocation? = null
    /**
     * Handed to the client only when the client is created, so whatever is stored at that moment
     * is the listener that gets fixes.
     */
    private var locationListener: AMapLocationListener? = null
    /**
     * Request code for the search screen; onActivityResult rebuilds the whole route when a result
     * comes back with RESULT_OK under this code.
     */
    @JvmField val pickPointRequestCode = 0X0001
    /**
     * Only compared in onRequestPermissionsResult to decide whether the background-location
     * outcome is stored.
     */
    private val backgroundLocationRequestCode = 0X0002
    /**
     * When a result arrives under this code, onActivityResult checks the location service again
     * and, if it is on, runs the same listener-and-permission sequence as onCreate.
     */
    @JvmField val locationSettingsRequestCode = 3

    /**
     * 设置定位参数
     */
    private val locationOption: AMapLocationClientOption = AMapLocationClientOption()

    /**
     * Read once from the "start" extra. When it is non-null, location fixes do not replace the
     * start point, and a granted permission only moves the camera to it.
     */
    private val startPoint by lazy {
        intent?.getParcelableExtra<PoiItem?>("start")
    }

    /**
     * Read once from the "end" extra; onCreate applies it as the end point.
     */
    private val endPoint by lazy {
        intent?.getParcelableExtra<PoiItem?>("end")
    }

    /**
     * The flag is ignored; any Bluetooth link change just refreshes the device icon.
     */
    fun onBleLinkChanged(connected: Boolean?) {
        viewDelegate.updateDeviceIcon()
    }

    /**
     * The flag is ignored here; startNavi reads the Wi-Fi state again on its own.
     */
    fun onWifiLinkChanged(connected: Boolean?) {
        viewDelegate.updateDeviceIcon()
    }

    /**
     * Runs for every fix while updates continue. The camera moves on each successful fix, but the
     * data is stored and updates stop only once a fix carries a non-empty address, so address-less
     * fixes keep arriving every 2000 ms.
     */
    private fun handleLocation(location: AMapLocation?) {
        if (location == null) return
        // An error code of 0 marks a usable fix; any other code goes to the toast in the else
        // branch.
        if (location.errorCode == 0) {
            val latLng = LatLng(location.latitude, location.longitude)
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))
            if (!TextUtils.isEmpty(location.address)) {
                lastLocation = location
                // Stops continuous updates after the first fix with an address; the locate button
                // restarts them.
                locationClient?.stopLocation()
                AppConstants.city = location.city
                AppConstants.latitude = location.latitude
                AppConstants.longitude = location.longitude
                // Removes the province name from the address text. For example, address "P-Land
                // Q-City R-Road" with province "P-Land" is stored as " Q-City R-Road".
                AppConstants.address = location.address.replace(location.province, "")
                // Tells observers that a fix is now available.
                LocationFixState.instance.postValue(true)
                // Without a start extra, the current position becomes the start, and list item 0
                // gets a POI labelled with the current-location hint string.
                if (startPoint == null) {
                    setStartPoint(NaviLatLng(location.latitude, location.longitude))
                    viewDelegate.pointAdapter.getItem(0).run {
                        this.poi = PoiItem("", LatLonPoint(location.latitude, location.longitude),
                                getString(R.string.str_nav_current_location_hint), "")
                    }
                }
                lastLocation?.run {
                    try {
                        // The display name falls back from description to poiName to street, and
                        // then to the literal "[位置]".
                        var buildingName = this.description
                        if (TextUtils.isEmpty(buildingName)) {
                            buildingName = this.poiName
                        }
                        if (TextUtils.isEmpty(buildingName)) {
                            buildingName = this.street
                        }
                        if (TextUtils.isEmpty(buildingName)) {
                            buildingName = "[位置]"
                        }
                        val startPoi = PoiItem(this.buildingId, LatLonPoint(this.latitude, this.longitude),
                                buildingName, this.address)
                        startPoi.adCode = this.adCode
                        startPoi.adName = this.district
                        startPoi.businessArea = this.street
                        startPoi.cityCode = this.cityCode
                        startPoi.cityName = this.city
                        startPoi.provinceName = this.province
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            // The location error text is shown to the user directly.
            showToast(this, location.errorInfo)
        }
    }

    /**
     * Does nothing until the base class has calculated a route.
     */
    fun startNavi(resId: Int) {
        if (routeCalculated) {
            // Both btnNavi and btnSimulate lead here, so true means real navigation and false
            // means simulated navigation.
            val isGps = resId == R.id.btnNavi
            // A null Wi-Fi state counts as false.
            val isMapNavi = WifiLinkState.instance.value == true
            val start: PointBean = viewDelegate.pointAdapter.getItem(0)
            // The last adapter item is the end point; any waypoints in between are not passed on.
            val end: PointBean = viewDelegate.pointAdapter.getItem(viewDelegate.pointAdapter.itemCount - 1)
            val intent = Intent(this@GeneralMapActivity, NaviActivity::class.java)
            intent.putExtra("isGps", isGps)
            intent.putExtra("isMapNavi", isMapNavi)
            intent.putExtra("startPoint", start)
            intent.putExtra("endPoint", end)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickPointRequestCode) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            // The search screen returns the full ordered list of points, not only the added one.
            val points = data?.getSerializableExtra("data") as ArrayList<PoiItem>?
            if (points != null) {
                // Drops entries without coordinates, so list positions below refer to the filtered
                // list.
                val nextPoints = arrayListOf<PoiItem>()
                for (i in 0 until points.size) {
                    val item = points[i]
                    if (item.latLonPoint != null) {
                        nextPoints.add(item)
                    }
                }
                // All old route points are cleared first, so the returned list replaces the
                // previous route rather than adding to it.
                startLatLng = null
                startPoints.clear()
                endLatLng = null
                endPoints.clear()
                wayPoints.clear()
                val pointBeans = arrayListOf<PointBean>()
                for (i in nextPoints.indices) {
                    // Branches are tried in order. With a single point only the index-0 branch
                    // runs, so there is a start but no end. With three points, index 0 is start
                    // (type 0), index 1 is a waypoint (type 2) and index 2 is the end (type 1).
                    when (i) {
                        0 -> {
                            val pointBean = PointBean(0, nextPoints[i])
                            pointBeans.add(pointBean)
                            setStartPoint(NaviLatLng(nextPoints[i].latLonPoint.latitude, nextPoints[i].latLonPoint.longitude))
                        }
                        nextPoints.size - 1 -> {
                            val pointBean = PointBean(1, nextPoints[i])
                            pointBeans.add(pointBean)
                            setEndPoint(NaviLatLng(nextPoints[i].latLonPoint.latitude, nextPoints[i].latLonPoint.longitude))
                        }
                        else -> {
                            val pointBean = PointBean(2, nextPoints[i])
                            pointBeans.add(pointBean)
                            wayPoints.add(NaviLatLng(nextPoints[i].latLonPoint.latitude, nextPoints[i].latLonPoint.longitude))
                        }
                    }
                }
                // An empty result leaves the adapter with an empty list.
                viewDelegate.pointAdapter.dataSource = pointBeans
                viewDelegate.pointAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == locationSettingsRequestCode) {
            if (AppUtils.isLocationEnabled(this@GeneralMapActivity)) {
                locationListener = AMapLocationListener { location ->
                    handleLocation(location)
                }
                requestLocationPermission()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Client creation happens in the permission callback, which runs later than this line.
        locationClient?.startLocation()
        // Both link observers only refresh the device icon; ObserverWrapper ties them to this
        // activity.
        WifiLinkState.instance.observe(this@GeneralMapActivity, ObserverWrapper(this@GeneralMapActivity, Observer {
            onWifiLinkChanged(it)
        }))
        BleLinkState.instance.observe(this@GeneralMapActivity, ObserverWrapper(this@GeneralMapActivity, Observer {
            onBleLinkChanged(it)
        }))
        // With location services off, a confirm dialog is shown instead of the permission request,
        // and MapSettingsDialogListener handles the answer.
        if (AppUtils.isLocationEnabled(this@GeneralMapActivity)) {
            locationListener = AMapLocationListener { location ->
                handleLocation(location)
            }
            requestLocationPermission()
        } else {
            val dialog = ConfirmDialog.show(this)
            dialog.title = getString(R.string.common_tips)
            dialog.message = getString(R.string.map_location_permissions_tips)
            dialog.cancelLabel = getString(R.string.common_cancel)
            dialog.confirmLabel = getString(R.string.common_confirm)
            dialog.callback = MapSettingsDialogListener(this)
        }

        viewDelegate.setOnClickListeners(View.OnClickListener { v ->
            onBackClick(v)
        }, R.id.v_left)
        viewDelegate.setOnClickListeners(View.OnClickListener { v ->
            onLocateClick(v)
        }, R.id.ivLocation)
        viewDelegate.setOnClickListeners(View.OnClickListener { v ->
            onNaviClick(v)
        }, R.id.btnNavi, R.id.btnSimulate)
        viewDelegate.setOnClickListeners(View.OnClickListener { v ->
            onAddWayPointClick(v)
        }, R.id.ivAddWayPoint)
        viewDelegate.setOnClickListeners(View.OnClickListener { v ->
            onPointExchangeClick(v)
        }, R.id.ivPointExchange)
        viewDelegate.viewBinding.pointList.addOnItemTouchListener(RoutePointsSearchListener(this))
        viewDelegate.viewBinding.routeList.addOnItemTouchListener(RouteItemClickListener(this))

        // Intent points are applied after the listeners are set up. A null extra or a null
        // latLonPoint skips that end.
        startPoint?.latLonPoint?.run {
            setStartPoint(NaviLatLng(latitude, longitude))
        }
        endPoint?.latLonPoint?.run {
            setEndPoint(NaviLatLng(latitude, longitude))
        }
    }

    /** The location client goes with the screen, so no fix reaches it afterwards. */
    override fun onDestroy() {
        locationClient?.onDestroy()
        super.onDestroy()
    }

    /**
     * Closes the screen without keeping any route state.
     */
    fun onBackClick(v: View) {
        finish()
    }

    /**
     * Hides the position marker and starts the whole permission-and-location sequence again, which
     * also restarts updates that handleLocation stopped.
     */
    fun onLocateClick(v: View) {
        locationMarker?.run {
            isVisible = false
        }
        // Set here too, as the onCreate check may have failed and left no listener.
        locationListener = AMapLocationListener { location ->
            handleLocation(location)
        }
        requestLocationPermission()
    }

    /**
     * 申请定位权限
     */
    private fun requestLocationPermission() {
        PermissionRequest().run {
            // From Android P on, FOREGROUND_SERVICE is added to the request; the other five
            // permissions are the same on every version.
            permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.FOREGROUND_SERVICE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CHANGE_NETWORK_STATE,
                        Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)
            } else {
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CHANGE_NETWORK_STATE,
                        Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)
            }
            alertInfo = AlertInfo(getString(R.string.permission_title_location),
                    getString(R.string.permission_title_location_map_tips))
            // The outcome is saved as a boolean under "key_agree_location_permission" in both
            // cases.
            callback = object : PermissionCallback() {
                override fun onPermissionGranted(requestCode: Int) {
                    super.onPermissionGranted(requestCode)
                    LocalStorage.instance.putBoolean("key_agree_location_permission", true)
                    // Location tracking only starts when no start extra was supplied.
                    if (startPoint == null) {
                        if (locationClient == null) {
                            locationClient = AMapLocationClient(applicationContext)
                            // High accuracy, network-first, an HTTP timeout of 30000 ms and
                            // continuous fixes every 2000 ms with addresses.
                            locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                            locationOption.run {
                                isGpsFirst = false
                                httpTimeOut = 30000
                                interval = 2000
                                isNeedAddress = true
                                isOnceLocation = false
                                isOnceLocationLatest = false
                                AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
                                isSensorEnable = false
                                isWifiScan = true
                                isMockEnable = true
                            }
                            locationClient?.setLocationOption(locationOption)
                            // On the onCreate, settings-return and locate paths, locationListener
                            // is assigned before requestLocationPermission runs, so the client
                            // reports to handleLocation.
                            locationClient?.setLocationListener(locationListener)
                        }
                        // The stored option is applied again on every grant, including when an
                        // existing client is reused.
                        locationClient?.run {
                            setLocationOption(locationOption)
                        }
                        locationClient?.startLocation()
                    } else {
                        // The camera moves to the intent's start point instead of tracking the
                        // device.
                        startPoint?.run {
                            val startLatLng = LatLng(this.latLonPoint.latitude, this.latLonPoint.longitude)
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(startLatLng, zoomLevel))
                        }
                    }
                }

                override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
                    super.onPermissionDenied(requestCode, permissions)
                    LocalStorage.instance.putBoolean("key_agree_location_permission", false)
                }
            }.apply {
                // The callback keeps a reference to this request before request() is called.
                request = this@run
            }
            request()
        }
    }

    fun onNaviClick(view: View) {
        val resId: Int = view.id
        // Any non-empty stored value means the background prompt was already handled, so it is not
        // shown again.
        val value = LocalStorage.instance.getString("key_background_location_permission")
        if (value.isNullOrEmpty()) {
            // The key is written before asking, so the prompt appears at most once even if the
            // request is interrupted.
            LocalStorage.instance.putString("key_background_location_permission", "true")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                PermissionRequest().run {
                    permissions = arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    alertInfo = AlertInfo(getString(R.string.permission_title_background_location),
                            getString(R.string.permission_title_background_location_desc))
                    // MapPermissionCallback receives the clicked button id, so navigation can
                    // continue after the answer.
                    callback = MapPermissionCallback(this@GeneralMapActivity, resId).apply {
                        request = this@run
                    }
                    request()
                }
            } else {
                // Before Android 10 there is no background location to ask for.
                startNavi(resId)
            }
        } else {
            startNavi(resId)
        }
    }

    fun onAddWayPointClick(v: View) {
        // The search screen opens only while fewer than 8 points are listed; at 8 points a toast
        // is shown instead.
        if (viewDelegate.pointAdapter.itemCount < 8) {
            val pointBeans = viewDelegate.pointAdapter.dataSource
            val pickPoints = arrayListOf<PoiItem?>()
            // Entries whose poi is null are still passed on, keeping positions aligned with the
            // list.
            pointBeans.forEach {
                pickPoints.add(it.poi)
            }
            startActivityForResult(Intent(this, MapSearchActivity::class.java).apply {
                putExtra("type", MapSearchTypeEnum.MultiPoint)
                putExtra("points", pickPoints)
                putExtra("isAddWayPoint", true)
            }, pickPointRequestCode)
        } else {
            showToast(this, getString(R.string.map_add_way_point_more_count))
        }
    }

    /**
     * Swaps only the two ends and leaves waypoints where they are. It does nothing unless both
     * start and end are set.
     */
    fun onPointExchangeClick(v: View) {
        val start = startLatLng
        val end = endLatLng
        if (start != null && end != null) {
            val nextStart = NaviLatLng(end.latitude, end.longitude)
            val nextEnd = NaviLatLng(start.latitude, start.longitude)
            // Types are swapped before positions, so after the swap each end carries the type for
            // its new slot. For example, [A(0), W(2), B(1)] becomes [B(0), W(2), A(1)].
            viewDelegate.pointAdapter.getItem(0).type = 1
            viewDelegate.pointAdapter.getItem(viewDelegate.pointAdapter.itemCount - 1).type = 0
            Collections.swap(viewDelegate.pointAdapter.dataSource, 0, viewDelegate.pointAdapter.itemCount - 1)
            viewDelegate.pointAdapter.notifyDataSetChanged()

            startLatLng = nextStart
            startPoints.clear()
            startPoints.add(nextStart)
            startMarker.setPosition(LatLng(nextStart.latitude, nextStart.longitude))
            endLatLng = nextEnd
            endPoints.clear()
            endPoints.add(nextEnd)
            endMarker.setPosition(LatLng(nextEnd.latitude, nextEnd.longitude))
            // The route is calculated again with the swapped ends.
            calculateRoute()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == backgroundLocationRequestCode) {
            // Stores "true" only when every result is granted; an empty result array also yields
            // "true". Since onNaviClick only tests for empty, either stored value skips the prompt
            // afterwards.
            LocalStorage.instance.putString("key_background_location_permission", (grantResults.all {
                it == PackageManager.PERMISSION_GRANTED
            }).toString())
        }
    }
}
