/*
 * Binds the item view by finding the required reason text under a root that must be a
 * LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.plassen.app.R;

/**
 * Binding for account_delete_item: one cancellation reason with its radio mark.
 */
public final class AccountDeleteItemBinding {
    public final LinearLayout root;
    public final TextView reasonText;

    public AccountDeleteItemBinding(LinearLayout root, TextView reasonText) {
        this.root = root;
        this.reasonText = reasonText;
    }

    public static AccountDeleteItemBinding bind(View rootView) {
        int id;
        // A missing view leaves the labelled block by break and falls through to the throw, with
        // id still holding the id that was searched for.
        missing: {
            id = R.id.tvReason;
            TextView reasonText = rootView.findViewById(id);
            if (reasonText == null) break missing;
            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new AccountDeleteItemBinding((LinearLayout) rootView, reasonText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
