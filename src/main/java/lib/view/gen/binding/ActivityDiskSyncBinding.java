/*
 * Binds the disk sync screen. bind requires a tvStatus under the root, then treats the root itself
 * as the NestedScrollView and stores it as both root and scrollView.
 */
package lib.view.gen.binding;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.plassen.app.R;

/**
 * Views of activity_disk_sync: the status log and the scroll view around it.
 */
public final class ActivityDiskSyncBinding {
    public final NestedScrollView root;
    public final NestedScrollView scrollView;
    public final TextView tvStatus;

    public ActivityDiskSyncBinding(NestedScrollView root, NestedScrollView scrollView, TextView tvStatus) {
        this.root = root;
        this.scrollView = scrollView;
        this.tvStatus = tvStatus;
    }

    public static ActivityDiskSyncBinding bind(View rootView) {
        TextView tvStatus = rootView.findViewById(R.id.tvStatus);
        if (tvStatus == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvStatus)));
        }
        // tvStatus is checked first, so a missing status view throws NullPointerException before a
        // root of another type can fail this cast.
        NestedScrollView scrollView = (NestedScrollView) rootView;
        return new ActivityDiskSyncBinding(scrollView, scrollView, tvStatus);
    }
}
