/*
 * bind finds the text box, the count and the version views once and holds them with the root in
 * final fields.
 */
package com.yummo.app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.plassen.app.R;

/**
 * Binding for feedback_activity: the text box, its character count and the app version.
 */
public final class FeedbackActivityBinding {
    public final LinearLayout root;
    public final EditText etContent;
    public final TextView tvCount;
    public final TextView tvVersion;

    public FeedbackActivityBinding(LinearLayout root, EditText etContent, TextView tvCount, TextView tvVersion) {
        this.root = root;
        this.etContent = etContent;
        this.tvCount = tvCount;
        this.tvVersion = tvVersion;
    }

    public static FeedbackActivityBinding bind(View rootView) {
        int id;
        // Each break leaves id at the view that was missing, so the thrown message names it. For
        // example, it names tvCount when only the box exists.
        missing: {
            id = R.id.etContent;
            EditText etContent = rootView.findViewById(id);
            if (etContent == null) break missing;
            id = R.id.tvCount;
            TextView tvCount = rootView.findViewById(id);
            if (tvCount == null) break missing;
            id = R.id.tvVersion;
            TextView tvVersion = rootView.findViewById(id);
            if (tvVersion == null) break missing;
            // Needs a LinearLayout root; any other type fails this cast with ClassCastException.
            return new FeedbackActivityBinding((LinearLayout) rootView, etContent, tvCount, tvVersion);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
