/*
 * Wraps a layout whose only bound view is its ConstraintLayout root, stored in both fields as the
 * same object.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SingleRootBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout layout;

    public SingleRootBinding(ConstraintLayout root, ConstraintLayout layout) {
        this.root = root;
        this.layout = layout;
    }

    public static SingleRootBinding bind(View rootView) {
        // Null is rejected explicitly with the message rootView; a non-null view of another type
        // fails the cast with ClassCastException.
        if (rootView != null) {
            ConstraintLayout layout = (ConstraintLayout) rootView;
            return new SingleRootBinding(layout, layout);
        }
        throw new NullPointerException("rootView");
    }
}
