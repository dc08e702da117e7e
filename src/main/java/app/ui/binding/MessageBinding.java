/*
 * Wraps a root view and its two required text children in one holder. bind finds each child by id
 * and returns a holder on success; otherwise it throws with the resource name of the first id not
 * found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.res.ViewIds;

public final class MessageBinding

{
    public final LinearLayout rootView;

    public final TextView confirmText;

    public final TextView messageText;

    public MessageBinding(LinearLayout rootView, TextView confirmText, TextView messageText) {
        this.rootView = rootView;
        this.confirmText = confirmText;
        this.messageText = messageText;
    }

    public static MessageBinding bind(View rootView) {
        int id;
        // On exit from this block, id still holds the lookup that failed. For example, if
        // tvConfirm is found but tvMessage is not, the error names tvMessage.
        missingId:
        {
            id = ViewIds.tvConfirm;
            TextView confirmText = (TextView) rootView.findViewById(id);
            if (confirmText != null) {
                id = ViewIds.tvMessage;
                TextView messageText = (TextView) rootView.findViewById(id);
                if (messageText != null) {
                    // Throws ClassCastException when the root is not a LinearLayout.
                    return new MessageBinding((LinearLayout) rootView, confirmText, messageText);
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
