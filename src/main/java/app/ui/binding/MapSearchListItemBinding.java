/*
 * Finds the title, distance and address texts of one search result under a LinearLayout root; bind
 * throws if any of them is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.plassen.app.R;

/** One place in the search results (map_search_list_item). */
public final class MapSearchListItemBinding {
    public final LinearLayout root;
    public final TextView titleText;
    public final TextView distanceText;
    public final TextView addressText;

    public MapSearchListItemBinding(LinearLayout root, TextView titleText, TextView distanceText, TextView addressText) {
        this.root = root;
        this.titleText = titleText;
        this.distanceText = distanceText;
        this.addressText = addressText;
    }

    public static MapSearchListItemBinding bind(View rootView) {
        // Lookups go title, distance, address and stop at the first one missing; id always holds
        // that one, so a row lacking only tvAddress fails with tvAddress in the message.
        int id = R.id.tvTitle;
        TextView titleText = rootView.findViewById(id);
        if (titleText != null) {
            id = R.id.tvDistance;
            TextView distanceText = rootView.findViewById(id);
            if (distanceText != null) {
                id = R.id.tvAddress;
                TextView addressText = rootView.findViewById(id);
                if (addressText != null) {
                    // A root of any other type fails here with ClassCastException.
                    return new MapSearchListItemBinding((LinearLayout) rootView, titleText, distanceText, addressText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
