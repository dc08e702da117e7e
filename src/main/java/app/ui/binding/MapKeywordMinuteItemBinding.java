/*
 * Finds the title and detail texts under a LinearLayout root and wraps them; bind throws if either
 * is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.plassen.app.R;

/** One picked place in the history list (map_keyword_minute_item). */
public final class MapKeywordMinuteItemBinding {
    public final LinearLayout root;
    public final TextView titleText;
    public final TextView detailText;

    public MapKeywordMinuteItemBinding(LinearLayout root, TextView titleText, TextView detailText) {
        this.root = root;
        this.titleText = titleText;
        this.detailText = detailText;
    }

    public static MapKeywordMinuteItemBinding bind(View rootView) {
        // id is reassigned before each lookup, so the exception names the view that failed: with
        // tvTitle present and tvDetail absent, it names tvDetail.
        int id = R.id.tvTitle;
        TextView titleText = rootView.findViewById(id);
        if (titleText != null) {
            id = R.id.tvDetail;
            TextView detailText = rootView.findViewById(id);
            if (detailText != null) {
                return new MapKeywordMinuteItemBinding((LinearLayout) rootView, titleText, detailText);
            }
        }
        // getResourceName gives the full name, in the form package:id/tvDetail.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
