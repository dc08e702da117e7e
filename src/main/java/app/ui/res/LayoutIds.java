/*
 * Holds three layout resource ids as static ints, each equal to the R layout id of the same name.
 */
package app.ui.res;

import com.plassen.app.R;

/** Layouts of the shared title bar and dialogs. */
public final class LayoutIds {
    public static final int layout_common_back_title = R.layout.layout_common_back_title;
    public static final int dialog_confirm = R.layout.dialog_confirm;
    public static final int dialog_progress = R.layout.dialog_progress;
}
