/*
 * Wraps the dialog's root view and its content text, which is the only required child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import com.plassen.app.R;

/** Binding of privacy_dialog: the consent text with its agreement links. */
public final class PrivacyDialogBinding {
    public final View root;
    public final TextView tvContent;

    public PrivacyDialogBinding(View root, TextView tvContent) {
        this.root = root;
        this.tvContent = tvContent;
    }

    public static PrivacyDialogBinding bind(View rootView) {
        // The root is kept as a plain View, so any layout type works; only a missing tvContent
        // throws, and the message names that id.
        TextView tvContent = rootView.findViewById(R.id.tvContent);
        if (tvContent == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvContent)));
        }
        return new PrivacyDialogBinding(rootView, tvContent);
    }
}
