/*
 * Binds a route summary layout: a LinearLayout root and three TextViews for distance, time and
 * title, found in that order. The root is cast before any lookup and stored twice, as root and as
 * container. An absent child stops the chain and the throw names it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.plassen.app.R;

public final class RouteSummaryBinding {
    public final LinearLayout root;
    public final LinearLayout container;
    public final TextView distanceText;
    public final TextView timeText;
    public final TextView titleText;

    public RouteSummaryBinding(LinearLayout root, LinearLayout container, TextView distanceText, TextView timeText, TextView titleText) {
        this.root = root;
        this.container = container;
        this.distanceText = distanceText;
        this.timeText = timeText;
        this.titleText = titleText;
    }

    public static RouteSummaryBinding bind(View rootView) {
        View view = rootView;
        // Casting here, ahead of the lookups, means a root that is not a LinearLayout fails with
        // ClassCastException before any child is checked; root and container end up as the same
        // object.
        LinearLayout container = (LinearLayout) rootView;
        int id = R.id.tvDistance;
        TextView distanceText = (TextView) view.findViewById(R.id.tvDistance);
        if (distanceText != null) {
            id = R.id.tvTime;
            TextView timeText = (TextView) view.findViewById(R.id.tvTime);
            if (timeText != null) {
                id = R.id.tvTitle;
                TextView titleText = (TextView) view.findViewById(R.id.tvTitle);
                if (titleText != null) {
                    return new RouteSummaryBinding((LinearLayout) rootView, container, distanceText, timeText, titleText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
