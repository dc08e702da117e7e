/*
 * When a result row is tapped, this looks up that place in the delegate's adapter. It saves the
 * place through savePoi, then passes it to the fragment's onPoiPicked callback if one is set.
 */
package app.map.search.list;

import android.view.View;

import com.amap.api.services.core.PoiItem;

import app.ui.recycler.DefaultItemPressHelper;
import com.norronor.app.ui.map.search.list.MapSearchListDelegateSavePoiKt;

public final class SearchListClickListener extends DefaultItemPressHelper {

    public final PoiSearchList fragment;

    public SearchListClickListener(PoiSearchList fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemTapped(View view, int position) {
        PoiItem item = fragment.delegate.getPoiAdapter().getItem(position);
        // The save runs before the callback and runs whether or not a callback exists.
        MapSearchListDelegateSavePoiKt.savePoi(fragment.delegate, item);
        if (fragment.getOnPoiPicked() != null) {
            fragment.getOnPoiPicked().invoke(item);
        }
    }
}
