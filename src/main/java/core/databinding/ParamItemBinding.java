/*
 * Binds one parameter row layout to its name, value, unit and icon views. bind looks them up in
 * that order under the row's root, and the first missing one throws a NullPointerException naming
 * its resource id. The root is kept uncast, so any view type works.
 */
package core.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.plassen.app.R;

/** One row of the home parameter list (home_device_param_layout.xml). */
public final class ParamItemBinding {
    public final View root;
    public final TextView nameView;
    public final TextView valueView;
    public final TextView unitView;
    public final ImageView iconView;

    public ParamItemBinding(View root, TextView nameView, TextView valueView, TextView unitView, ImageView iconView) {
        this.root = root;
        this.nameView = nameView;
        this.valueView = valueView;
        this.unitView = unitView;
        this.iconView = iconView;
    }

    public static ParamItemBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a nested check fails the throw below names
        // the view that was not found. For example, it names R.id.tvUnit when only the unit is
        // absent.
        int id = R.id.tvName;
        TextView nameView = rootView.findViewById(id);
        if (nameView != null) {
            id = R.id.tvValue;
            TextView valueView = rootView.findViewById(id);
            if (valueView != null) {
                id = R.id.tvUnit;
                TextView unitView = rootView.findViewById(id);
                if (unitView != null) {
                    id = R.id.ivIcon;
                    ImageView iconView = rootView.findViewById(id);
                    if (iconView != null) {
                        return new ParamItemBinding(rootView, nameView, valueView, unitView, iconView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
