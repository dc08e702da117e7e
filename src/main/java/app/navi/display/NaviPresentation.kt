/*
 * Shows an AMap navigation view on a given display as an Android Presentation. onCreate inflates
 * the layout and starts the map view. It turns on the layout, lane info, navi arrows and second
 * action, greys the route already passed and hides the route list button. It then resumes the view
 * at once.
 */
package app.navi.display

import android.app.Activity
import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.View
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.enums.MapStyle
import com.plassen.app.R

/***
 * 导航副屏
 *
 */
class NaviPresentation(context: Context, display: Display?) : Presentation(context, display) {
    /**
     * Set only in onCreate, so touching it before the presentation is created throws.
     */
    lateinit var mapView: AMapNaviView

    init {
        (context as Activity).windowManager.defaultDisplay
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.navi_presentation)
        mapView = findViewById<View>(R.id.navi_view) as AMapNaviView
        mapView.onCreate(savedInstanceState)
        val settings = mapView.viewOptions
        settings.isLayoutVisible = true
        settings.isLaneInfoShow = true
        settings.isNaviArrowVisible = true
        settings.isSecondActionVisible = true
        settings.isRouteListButtonShow = false
        settings.isAfterRouteAutoGray = true
        settings.setMapStyle(
            MapStyle.AUTO,
            ""
        )
        mapView.viewOptions = settings
        mapView.onResume()
    }

}
