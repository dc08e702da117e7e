/*
 * Binds the map search list. bind finds rvPoiList under the root and returns a binding with the
 * root cast to LinearLayout; otherwise it throws a NullPointerException naming rvPoiList.
 */
package lib.view.gen.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.plassen.app.R;

/** The search results list (map_search_list_fragment). */
public final class MapSearchListFragmentBinding {
    public final LinearLayout root;
    public final RecyclerView rvPoiList;

    public MapSearchListFragmentBinding(LinearLayout root, RecyclerView rvPoiList) {
        this.root = root;
        this.rvPoiList = rvPoiList;
    }

    public static MapSearchListFragmentBinding bind(View rootView) {
        RecyclerView rvPoiList = rootView.findViewById(R.id.rvPoiList);
        if (rvPoiList != null) {
            // The cast runs only after the list is found, so a missing list is reported before any
            // ClassCastException.
            return new MapSearchListFragmentBinding((LinearLayout) rootView, rvPoiList);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rvPoiList)));
    }
}
