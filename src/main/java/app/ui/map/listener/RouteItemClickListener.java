/*
 * Moves the route list's highlight to the tapped row by setting the adapter's selectedIndex and
 * rebinding all rows; the activity's own route state is left unchanged.
 */
package app.ui.map.listener;

import android.view.View;

import app.ui.recycler.DefaultItemPressHelper;

import com.norronor.app.ui.map.GeneralMapActivity;

/**
 * 给地图导航界面多种路径页面点击多种路线规划的时候的方案
 *
 */
public final class RouteItemClickListener extends DefaultItemPressHelper {

    private final GeneralMapActivity activity;

    public RouteItemClickListener(GeneralMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemTapped(View view, int position) {
        RouteAdapter routeAdapter = activity.viewDelegate.getRouteAdapter();
        routeAdapter.selectedIndex = position;
        routeAdapter.notifyDataSetChanged();
    }
}
