package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.plassen.app.R;

public final class PointItemBinding {
    public final LinearLayout root;
    public final TextView pointText;

    public PointItemBinding(LinearLayout root, TextView pointText) {
        this.root = root;
        this.pointText = pointText;
    }

    /**
     * With only one lookup, the message names tvPoint directly and no id variable is tracked. The
     * root must be a LinearLayout, or the cast throws.
     */
    public static PointItemBinding bind(View rootView) {
        TextView pointText = (TextView) rootView.findViewById(R.id.tvPoint);
        if (pointText != null) {
            return new PointItemBinding((LinearLayout) rootView, pointText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvPoint)));
    }
}
