/*
 * Binds a layout whose LinearLayout root contains one RecyclerView under id rv. bind makes a
 * single lookup and throws a NullPointerException naming rv when it is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.plassen.app.R;

public final class RecyclerListBinding {
    public final LinearLayout root;
    public final RecyclerView list;

    public RecyclerListBinding(LinearLayout root, RecyclerView list) {
        this.root = root;
        this.list = list;
    }

    public static RecyclerListBinding bind(View rootView) {
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.rv);
        if (list != null) {
            // The root cast runs only after the list is found, so an absent list is reported
            // before a wrong root type.
            return new RecyclerListBinding((LinearLayout) rootView, list);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rv)));
    }
}
