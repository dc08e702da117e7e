/*
 * bind finds the version text view once and keeps it with the root. A missing view throws
 * NullPointerException naming its resource.
 */
package com.yummo.app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.plassen.app.R;

/**
 * Binding for about_us_activity: the app version.
 */
public final class AboutUsActivityBinding {
    public final LinearLayout root;
    public final TextView tvVersion;

    public AboutUsActivityBinding(LinearLayout root, TextView tvVersion) {
        this.root = root;
        this.tvVersion = tvVersion;
    }

    public static AboutUsActivityBinding bind(View rootView) {
        int id;
        missing: {
            id = R.id.tvVersion;
            TextView tvVersion = rootView.findViewById(id);
            if (tvVersion == null) break missing;
            // rootView must be the layout's LinearLayout root, or this cast throws
            // ClassCastException.
            return new AboutUsActivityBinding((LinearLayout) rootView, tvVersion);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
