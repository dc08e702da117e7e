/*
 * Selects the tapped route in both the list and the map: it updates and refreshes the adapter's
 * selectedIndex, then stores the index on the activity before asking the activity to highlight
 * that route.
 */
package app.ui.map.listener;

import android.view.View;

import app.ui.recycler.DefaultItemPressHelper;

import com.norronor.app.ui.map.BaseGeneralMapActivity;

/**
 * 给地图导航界面多种路径页面选中多种路线规划的时候的方案
 *
 */
public final class RouteItemSelectListener extends DefaultItemPressHelper {

    private final BaseGeneralMapActivity activity;

    public RouteItemSelectListener(BaseGeneralMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemTapped(View view, int position) {
        RouteAdapter routeAdapter = activity.viewDelegate.getRouteAdapter();
        routeAdapter.selectedIndex = position;
        routeAdapter.notifyDataSetChanged();
        activity.selectedRouteIndex = position;
        activity.highlightSelectedRoute();
    }
}
