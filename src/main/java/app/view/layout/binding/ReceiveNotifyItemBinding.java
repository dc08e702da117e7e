/*
 * Finds a notice row's title and content views once and holds them with the row's root.
 */
package app.view.layout.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.plassen.app.R;

/**
 * Binding for receive_notify_item_layout: one tip's title and text.
 */
public final class ReceiveNotifyItemBinding {
    public final LinearLayout root;
    public final TextView tvTitle;
    public final TextView tvContent;

    public ReceiveNotifyItemBinding(LinearLayout root, TextView tvTitle, TextView tvContent) {
        this.root = root;
        this.tvTitle = tvTitle;
        this.tvContent = tvContent;
    }

    public static ReceiveNotifyItemBinding bind(View rootView) {
        int id;
        // This is a labelled block: any missing view breaks out to the throw below, with id still
        // naming that view. Reaching the return means both views were found.
        missing: {
            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) break missing;
            id = R.id.tvContent;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) break missing;
            // rootView must be a LinearLayout, or this cast throws ClassCastException after both
            // lookups succeed.
            return new ReceiveNotifyItemBinding((LinearLayout) rootView, tvTitle, tvContent);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
