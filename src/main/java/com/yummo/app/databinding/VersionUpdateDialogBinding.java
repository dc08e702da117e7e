/*
 * Turns an inflated version update dialog layout into typed view references. bind looks up seven
 * child views by id in a fixed order. The first one it cannot find ends the lookup with a
 * NullPointerException naming that id's resource. When all are found, the root itself becomes
 * root, so the root must be a LinearLayout.
 */
package com.yummo.app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.plassen.app.R;

/**
 * Binding for version_update_dialog: title, message, the cancel/confirm buttons and the download progress.
 */
public final class VersionUpdateDialogBinding {
    public final LinearLayout root;
    public final TextView titleText;
    public final LinearLayout contentLayout;
    public final LinearLayout buttonLayout;
    public final View cancelView;
    public final LinearLayout progressLayout;
    public final ProgressBar progressBar;
    public final TextView progressText;

    public VersionUpdateDialogBinding(LinearLayout root, TextView titleText, LinearLayout contentLayout, LinearLayout buttonLayout, View cancelView, LinearLayout progressLayout, ProgressBar progressBar, TextView progressText) {
        this.root = root;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.buttonLayout = buttonLayout;
        this.cancelView = cancelView;
        this.progressLayout = progressLayout;
        this.progressBar = progressBar;
        this.progressText = progressText;
    }

    public static VersionUpdateDialogBinding bind(View rootView) {
        int id;
        // id always holds the id just looked up, so after a break it names the missing view. For
        // example, with no llContent in the layout, the break leaves id = R.id.llContent and the
        // message names that resource.
        missing: {
            id = R.id.tvTitle;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) break missing;
            id = R.id.llContent;
            LinearLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) break missing;
            id = R.id.llButton;
            LinearLayout buttonLayout = rootView.findViewById(id);
            if (buttonLayout == null) break missing;
            id = R.id.vDismiss;
            View cancelView = rootView.findViewById(id);
            if (cancelView == null) break missing;
            id = R.id.llProgress;
            LinearLayout progressLayout = rootView.findViewById(id);
            if (progressLayout == null) break missing;
            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) break missing;
            id = R.id.tvProgress;
            TextView progressText = rootView.findViewById(id);
            if (progressText == null) break missing;
            // The root is cast, not looked up, so a root of another view type fails here with a
            // ClassCastException even when every child exists.
            return new VersionUpdateDialogBinding((LinearLayout) rootView, titleText, contentLayout, buttonLayout, cancelView, progressLayout, progressBar, progressText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
