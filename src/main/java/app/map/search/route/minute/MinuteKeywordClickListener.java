/*
 * When a row is tapped, this builds a new PoiItem from that keyword record and passes it to the
 * fragment's onPoiSelected callback if one is set. Nothing is saved on this path.
 */
package app.map.search.route.minute;

import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.norronor.app.ui.map.search.history.style2.MapKeywordsMinuteFragment;

import app.keyword.db.MapKeyword;

import app.ui.recycler.DefaultItemPressHelper;

public final class MinuteKeywordClickListener extends DefaultItemPressHelper {

    public final MapKeywordsMinuteFragment fragment;

    public MinuteKeywordClickListener(MapKeywordsMinuteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemTapped(View view, int position) {
        MapKeyword item = fragment.delegate.getMapKeywordsMinuteAdapter().getItem(position);
        // The item gets an empty id plus the record's coordinates, title and snippet. Province and
        // city are not copied onto it.
        PoiItem poiItem = new PoiItem("", new LatLonPoint(item.latitude, item.longitude), item.title, item.snippet);
        if (fragment.getOnPoiSelected() != null) {
            fragment.getOnPoiSelected().invoke(poiItem);
        }
    }
}
