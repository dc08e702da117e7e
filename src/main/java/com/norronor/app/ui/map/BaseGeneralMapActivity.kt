/*
 * Plans driving routes between one start point and one end point, draws every route the navigation
 * engine returns and lets the user pick one. Setting either point moves its marker and calls
 * calculateRoute, which waits until both points exist. The engine then answers through
 * onCalculateRouteSuccess or onCalculateRouteFailure. The success path rebuilds routeOverlays and
 * polylineIds, both keyed by route id, and highlightSelectedRoute dims every route except the one
 * at selectedRouteIndex and passes that route's id to the engine. onCreate must run first, because
 * it creates the map, the markers and the navigation instance that the other methods use.
 */
package com.norronor.app.ui.map

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.SparseArray
import androidx.core.view.isVisible
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapException
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.LicenseUtil
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapCarInfo
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.view.RouteOverLay
import com.plassen.app.R
import com.norronor.app.model.GaodeAuthModel
import com.norronor.app.util.LocalStorage
import app.ui.ext.getViewModel
import app.ui.base.PermissionFragment
import app.ui.map.listener.EmptyCancelableCallback
import app.ui.map.listener.GaodeAuthListener
import app.ui.map.listener.RouteItemSelectListener

/**
 * Of the AMapNaviListener callbacks, only init success and the result-based route success and
 * failure overloads do work; the rest are empty overrides.
 */
open class BaseGeneralMapActivity() :
    PermissionFragment<GeneralMapDelegate>(),
    AMapNaviListener,
    AMap.OnPolylineClickListener {

    lateinit var mapView: MapView
    lateinit var aMap: AMap
    /**
     * Set only when AMapNavi.getInstance succeeds in onCreate. calculateRoute,
     * highlightSelectedRoute and onDestroy all read it, and reading an unassigned lateinit
     * property throws.
     */
    lateinit var aMapNavi: AMapNavi

    /**
     * Both markers are created once in onCreate with the start and end bubble icons, and after
     * that only setStartPoint and setEndPoint move them.
     */
    lateinit var startMarker: Marker
    lateinit var endMarker: Marker

    // 起点和终点
    var endLatLng: NaviLatLng? = null
    /**
     * calculateRoute does nothing until both ends are non-null; each one mirrors the single entry
     * of startPoints or endPoints.
     */
    var startLatLng: NaviLatLng? = null

    // 选中的路线索引
    @JvmField var selectedRouteIndex = 0

    // 路线是否已经计算
    var routeCalculated = false
    // 日志标签
    val tag = BaseGeneralMapActivity::class.java.name

    // 是否多路线规划
    val multipleRoutes = true

    // 地图缩放级别
    var zoomLevel = 16f

    // 路线 Z 索引，用于控制路线叠加顺序
    var routeZIndex = 1

    // 授权状态
    @JvmField var licenseValid = true

    // 路径点
    val startPoints = arrayListOf<NaviLatLng>()
    val wayPoints = arrayListOf<NaviLatLng>()
    /**
     * Each endpoint list holds at most one point, which is replaced on every set call; the lists
     * are passed directly to calculateDriveRoute.
     */
    val endPoints = arrayListOf<NaviLatLng>()

    // 路线覆盖物
    val routeOverlays = SparseArray<RouteOverLay>() // key: 路线ID; value: 路线覆盖物
    // 路线ID 对应的线 ID
    val polylineIds = SparseArray<String>()

    val gaodeAuthModel by lazy {
        getViewModel(GaodeAuthModel::class.java)
    }

    /**
     * Replaces any earlier destination and recalculates at once; while no start point is set, the
     * recalculation returns immediately.
     */
    fun setEndPoint(latLng: NaviLatLng) {
        endLatLng = latLng
        endPoints.clear()
        endPoints.add(latLng)
        endMarker.position = LatLng(latLng.latitude, latLng.longitude)
        calculateRoute()
    }

    /**
     * Mirror of setEndPoint for the origin; startMarker must already exist, so this may only run
     * after onCreate.
     */
    fun setStartPoint(latLng: NaviLatLng) {
        startLatLng = latLng
        startPoints.clear()
        startPoints.add(latLng)
        startMarker.position = LatLng(latLng.latitude, latLng.longitude)
        calculateRoute()
    }

    /**
     * 计算路线
     */
    fun calculateRoute() {
        // The silent early return lets setStartPoint, setEndPoint and onInitNaviSuccess call this
        // in any order.
        if (startLatLng == null || endLatLng == null) return
        // With an invalid license the engine is not asked for a route; the user only sees a toast.
        if (licenseValid) {
            viewDelegate.showLoading(getString(R.string.map_calculate_route))

            // Stays 0 if strategyConvert throws, so a conversion error still leads to a
            // calculation with strategy 0; only a negative returned value skips the request.
            var mapIntStrategy = 0

            // 参数说明：
            // 避免拥堵、不走高速、避免收费、高速优先、是否同时返回多路径
            try {
                mapIntStrategy = aMapNavi.strategyConvert(false, false, false, false, multipleRoutes)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (mapIntStrategy >= 0) {
                val aMapCarInfo = AMapCarInfo().apply {
                    carType = "11"
                    carNumber = "苏E666666"
                    motorcycleCC = 4
                    isRestriction = true
                }
                aMapNavi.setCarInfo(aMapCarInfo)
                // Results arrive asynchronously in onCalculateRouteSuccess or
                // onCalculateRouteFailure, and both close the loading indicator shown above.
                aMapNavi.calculateDriveRoute(startPoints, endPoints, wayPoints, mapIntStrategy)
            }
        } else {
            viewDelegate.showToast(getString(R.string.str_map_license_error))
        }
    }

    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {

        // Before drawing, overlays from the previous calculation are removed from the map and both
        // id maps are emptied, so repeated calculations do not stack routes.
        viewDelegate.cancelLoading()

        // 重置选中的路线
        selectedRouteIndex = 0
        routeCalculated = false

        // 移除所有旧的覆盖物
        val overlayCount = routeOverlays.size()
        // The do-while visits each index once. With 3 overlays, i is 0, then 1 after 0 < 2, then 2
        // after 1 < 2, and 2 < 2 ends the loop. The size check stops the first pass from reading
        // index 0 of an empty array.
        if (overlayCount > 0) {
            var i = 0
            do {
                val overlay = routeOverlays.valueAt(i)
                overlay.removeFromMap()
            } while (i++ < overlayCount - 1)
        }
        polylineIds.clear()
        routeOverlays.clear()

        // Route ids come from the result, but each path is looked up in the engine's current
        // naviPaths, and an id with no path is skipped.
        val ids = result?.routeid
        val paths = aMapNavi.naviPaths
        val paths2Show = arrayListOf<AMapNaviPath>()

        // 绘制路线
        if (ids != null) {
            for (i in ids.indices) {
                val path = paths.get(ids[i]) ?: continue
                val pathId = ids[i]

                // This is set only when at least one path is drawn. If none is drawn, it stays
                // false and highlightSelectedRoute only shows its failure toast.
                routeCalculated = true

                aMap.moveCamera(CameraUpdateFactory.changeTilt(0f))
                val routeOverLay = RouteOverLay(aMap, path, this).also {
                    it.setTrafficLine(true)
                    it.setLightsVisible(false)
                    it.addToMap()
                    // Only the first polyline id of each overlay is recorded, so onPolylineClick
                    // matches taps against that line alone.
                    val hasPolyline = it.polylineIdList?.isNotEmpty() == true
                    if (hasPolyline)
                        polylineIds.put(pathId, it.polylineIdList[0])
                }

                // SparseArray keeps its keys sorted, so routeOverlays is ordered by route id,
                // while paths2Show keeps the order of the ids in the result.
                routeOverlays.put(pathId, routeOverLay)
                paths2Show.add(path)
            }
        }

        // selectedRouteIndex was reset to 0, so after every calculation the route with the lowest
        // id is the one selected.
        highlightSelectedRoute()

        // 镜头移动到第一条路线的范围
        if (paths2Show.isNotEmpty()) {
            // Only the first shown route bounds the camera; 350 is the padding passed to
            // newLatLngBounds and 1200 is the animation duration in milliseconds.
            val points = paths2Show[0].coordList
            val boundsBuilder = LatLngBounds.Builder()

            points?.forEach { coord ->
                val latLng = LatLng(coord.latitude, coord.longitude)
                boundsBuilder.include(latLng)
            }

            val camera = CameraUpdateFactory.newLatLngBounds(
                boundsBuilder.build(),
                350
            )
            aMap.animateCamera(camera, 1200, EmptyCancelableCallback())
        }

        // The adapter is notified once to clear the old selection and again after its data source
        // is swapped for paths2Show.
        with(viewDelegate) {
            routeAdapter.selectedIndex = 0
            routeAdapter.notifyDataSetChanged()
            viewBinding.routeLineContainer.isVisible = true
            routeAdapter.dataSource = paths2Show
            routeAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // MapView needs onCreate with the saved state before its map is read or markers are added.
        mapView = viewDelegate.viewBinding.mapView
        // !重要
        mapView.onCreate(savedInstanceState)

        aMap = viewDelegate.viewBinding.mapView.map

        // Taps on route lines reach onPolylineClick through this registration.
        aMap.addOnPolylineClickListener(this)
        aMap.uiSettings?.apply {
            isZoomControlsEnabled = false // 缩放按钮
            isMyLocationButtonEnabled = false // 定位按钮
            isScaleControlsEnabled = false // 比例尺组件
        }

        aMap.isMyLocationEnabled = true
        aMap.myLocationStyle = MyLocationStyle().apply {
            myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE)
        }

        // 初始化标记
        startMarker = this.aMap.addMarker(
            MarkerOptions().icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        this.resources,
                        R.drawable.amap_navi_bubble_start
                    )
                )
            )
        )
        endMarker = this.aMap.addMarker(
            MarkerOptions().icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        this.resources,
                        R.drawable.amap_navi_bubble_end
                    )
                )
            )
        )

        try {
            aMapNavi = AMapNavi.getInstance(this.applicationContext)
            // Registering here is what delivers onInitNaviSuccess and the route results to this
            // class.
            aMapNavi.addAMapNaviListener(this)
        } catch (e: AMapException) {
            e.printStackTrace()
        }

        // 路线选择监听器
        viewDelegate.viewBinding.routeList.addOnItemTouchListener(
            RouteItemSelectListener(
                this
            )
        )

        // 高德地图授权
        LicenseUtil.getInstance().setNativeLibLog(true)

        // License setup only happens when the intent carries a deviceId; otherwise licenseValid
        // keeps its default of true.
        val deviceId = intent.getStringExtra("deviceId")
        if (deviceId != null)
            aMapNavi.setupLicense(
                deviceId,
                LocalStorage.instance.getString("key_phone"),
                GaodeAuthListener(this@BaseGeneralMapActivity, deviceId)
            )
    }

    /**
     * Looks up the tapped line among the recorded polyline ids and stores its position in
     * polylineIds as selectedRouteIndex, which highlightSelectedRoute then uses as a position in
     * routeOverlays. Both arrays are sorted by route id, so the positions agree when every overlay
     * recorded a polyline. A tap on any other line changes nothing.
     */
    override fun onPolylineClick(polyline: Polyline) {
        val overlayCount = polylineIds.size()
        if (overlayCount > 0) {
            var i = 0
            do {
                val polylineId = polylineIds.valueAt(i)
                if (polyline.id == polylineId) {
                    selectedRouteIndex = polylineIds.indexOfValue(polylineId)
                    // 高亮选中的路线
                    with(viewDelegate) {
                        routeAdapter.selectedIndex = selectedRouteIndex
                        routeAdapter.notifyDataSetChanged()
                        highlightSelectedRoute()
                    }
                    break
                }
            } while (i++ < overlayCount - 1)
        }
    }

    override fun hideCross() {}

    /**
     * 隐藏车道
     */
    override fun hideLaneInfo() {}

    /**
     * 隐藏十字叉路口
     */
    override fun hideModeCross() {}

    override fun OnUpdateTrafficFacility(info: AMapNaviTrafficFacilityInfo?) {}

    override fun OnUpdateTrafficFacility(infos: Array<out AMapNaviTrafficFacilityInfo>?) {}

    override fun updateAimlessModeCongestionInfo(info: AimLessModeCongestionInfo?) {}

    /**
     * 更新巡航模式统计信息
     */
    override fun updateAimlessModeStatistics(stat: AimLessModeStat?) {}

    override fun updateCameraInfo(infos: Array<out AMapNaviCameraInfo>?) {}

    override fun updateIntervalCameraInfo(
        firstInfo: AMapNaviCameraInfo?,
        secondInfo: AMapNaviCameraInfo?,
        status: Int
    ) {}

    /**
     * 高亮当前选中的路线
     */
    fun highlightSelectedRoute() {
        // Each highlight raises routeZIndex, so the latest selection draws above earlier ones: the
        // first highlight gives z 1 and the next gives z 2.
        if (!routeCalculated) {
            viewDelegate.showToast("算路失败选择路线")
            return
        }

        // With a single route there is nothing to dim, so it is only selected in the engine.
        if (routeOverlays.size() == 1) {
            aMapNavi.selectRouteId(routeOverlays.keyAt(0))
            return
        }

        // An index past the end, for example 2 when only 2 routes exist, falls back to the first
        // route.
        if (selectedRouteIndex >= routeOverlays.size())
            selectedRouteIndex = 0

        val selectedId = routeOverlays.keyAt(selectedRouteIndex)

        // 设置背景
        val overlayCount = routeOverlays.size()
        // Unselected routes get transparency 0.4 and the selected one gets 1, using the same
        // do-while pattern as the removal loop.
        if (overlayCount > 0) {
            var i = 0
            do {
                val key = routeOverlays.keyAt(i)
                val overlay = routeOverlays.valueAt(i)
                if (key != selectedId) {
                    overlay.setTransparency(0.4f)
                } else {
                    overlay.setTransparency(1f)
                    overlay.setZindex(routeZIndex++)
                }
            } while (i++ < overlayCount - 1)
        }
        // The engine receives the route id, not the position.
        aMapNavi.selectRouteId(selectedId)
    }

    override fun getDelegateClass(): Class<GeneralMapDelegate> {
        return GeneralMapDelegate::class.java
    }

    override fun notifyParallelRoad(type: Int) {}

    override fun onArriveDestination() {}

    override fun onArrivedWayPoint(index: Int) {}

    override fun onCalculateRouteFailure(result: Int) {}

    /**
     * 路线计算失败回调
     */
    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
        // Clearing routeCalculated makes a later highlight request only show the failure toast;
        // the old overlays stay on the map.
        viewDelegate.cancelLoading()
        routeCalculated = false
        viewDelegate.showToast("计算路线失败")
    }

    /**
     * 路线计算成功回调
     */
    override fun onCalculateRouteSuccess(routeIds: IntArray) {}

    /**
     * Teardown runs before super.onDestroy. The lists and id maps are emptied and the map view is
     * destroyed, then this listener is removed before AMapNavi.destroy releases the navigation
     * instance.
     */
    override fun onDestroy() {
        startPoints.clear()
        endPoints.clear()
        wayPoints.clear()

        routeOverlays.clear()
        polylineIds.clear()

        mapView.removeAllViews() // 移除所有视图
        mapView.onDestroy()

        aMapNavi.removeAMapNaviListener(this@BaseGeneralMapActivity)
        AMapNavi.destroy()

        super.onDestroy()
    }

    /**
     * 结束模拟导航
     */
    override fun onEndEmulatorNavi() {}

    /**
     * 导航播报文字回调（带类型）
     */
    override fun onGetNavigationText(type: Int, text: String) {}

    /**
     * 正在导航的文字播报回调
     */
    override fun onGetNavigationText(text: String?) {}

    /**
     * GPS 开关状态回调
     */
    override fun onGpsOpenStatus(enabled: Boolean) {}

    /**
     * GPS 信号弱回调
     */
    override fun onGpsSignalWeak(weak: Boolean) {}

    override fun onInitNaviFailure() {}

    /**
     * Once the engine is ready, a route is requested in case both points were set before
     * initialization.
     */
    override fun onInitNaviSuccess() {
        calculateRoute()
    }

    /**
     * 定位结果返回
     */
    override fun onLocationChange(location: AMapNaviLocation?) {}

    // 导航信息更新
    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {}

    /**
     * 路线通知回调
     */
    override fun onNaviRouteNotify(data: AMapNaviRouteNotifyData?) {}

    /**
     * onPause, onResume and onSaveInstanceState each forward to mapView after calling super,
     * because MapView relies on the host's lifecycle calls.
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onPlayRing(type: Int) {}

    override fun onReCalculateRouteForTrafficJam() {}

    override fun onReCalculateRouteForYaw() {}

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * 服务区信息更新回调
     */
    override fun onServiceAreaUpdate(infos: Array<out AMapServiceAreaInfo>?) {}

    /**
     * 开始导航回调
     */
    override fun onStartNavi(type: Int) {}

    /**
     * 交通状态更新
     */
    override fun onTrafficStatusUpdate() {}

    /**
     * 显示十字叉路口
     */
    override fun showCross(cross: AMapNaviCross?) {}

    /**
     * 显示车道线
     */
    override fun showLaneInfo(info: AMapLaneInfo?) {}

    /**
     * 更新车道数据数组
     */
    override fun showLaneInfo(
        infos: Array<out AMapLaneInfo>?,
        laneBackgroundInfo: ByteArray?,
        laneRecommendedInfo: ByteArray?
    ) {}

    /**
     * 路口放大图
     */
    override fun showModeCross(cross: AMapModelCross?) {}
}
