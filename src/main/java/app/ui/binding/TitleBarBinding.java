/*
 * Binds a title bar: a LinearLayout root and a MediumBoldTextView found by tvTitle, with a single
 * lookup that throws a NullPointerException naming tvTitle when absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.plassen.app.R;
import com.norronor.app.widget.MediumBoldTextView;

public final class TitleBarBinding {
    public final LinearLayout root;
    public final MediumBoldTextView titleText;

    public TitleBarBinding(LinearLayout root, MediumBoldTextView titleText) {
        this.root = root;
        this.titleText = titleText;
    }

    public static TitleBarBinding bind(View rootView) {
        // The same tvTitle id is read as a plain TextView by RouteSummaryBinding; here the view
        // must be a MediumBoldTextView or the cast throws ClassCastException.
        MediumBoldTextView titleText = (MediumBoldTextView) rootView.findViewById(R.id.tvTitle);
        if (titleText != null) {
            return new TitleBarBinding((LinearLayout) rootView, titleText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvTitle)));
    }
}
