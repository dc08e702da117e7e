/*
 * Opens the map search screen for the tapped route point, passing every point's POI, the tapped
 * index and a search type, and starts it for a result under the activity's pickPointRequestCode.
 */
package app.ui.map.listener;

import android.content.Intent;
import android.view.View;

import app.ui.recycler.DefaultItemPressHelper;

import com.amap.api.services.core.PoiItem;
import com.norronor.app.model.MapSearchTypeEnum;
import com.norronor.app.model.bean.PointBean;
import com.norronor.app.ui.map.GeneralMapActivity;
import com.norronor.app.ui.map.search.MapSearchActivity;

import java.util.ArrayList;

/**
 * 点击路线途经点后跳转到地图搜索页面的回调
 *
 */
public final class RoutePointsSearchListener extends DefaultItemPressHelper {

    private final GeneralMapActivity activity;

    public RoutePointsSearchListener(GeneralMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemTapped(View view, int position) {
        ArrayList<PoiItem> points = new ArrayList<>();
        for (PointBean item : activity.viewDelegate.getPointAdapter().getDataSource()) {
            points.add(item.getPoi());
        }

        // Exactly two points give SinglePoint; any other count, such as three, gives MultiPoint.
        MapSearchTypeEnum type = points.size() == 2 ? MapSearchTypeEnum.SinglePoint : MapSearchTypeEnum.MultiPoint;
        Intent intent = new Intent(activity, MapSearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("points", points);
        // focusIndex is the tapped row's position, which is the same index as in the points list
        // built above.
        intent.putExtra("focusIndex", position);
        activity.startActivityForResult(intent, activity.pickPointRequestCode);
    }
}
