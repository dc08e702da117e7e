/*
 * Holds fourteen view resource ids as static ints, each equal to the R id of the same name. The
 * names keep the layouts' mixed spelling. Near-twins are separate ids: tvMessage and tv_message
 * are two different ids, so code must use the one its layout declares.
 */
package app.ui.res;

import com.plassen.app.R;

/** Views of the shared title bar and dialogs. */
public final class ViewIds {
    public static final int v_left = R.id.v_left;
    public static final int vBack = R.id.vBack;
    public static final int tv_title = R.id.tv_title;
    public static final int v_right = R.id.v_right;
    public static final int iv_right = R.id.iv_right;
    public static final int tvRight = R.id.tvRight;
    public static final int bottomLine = R.id.bottomLine;
    public static final int tvConfirm = R.id.tvConfirm;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_message = R.id.tv_message;
    public static final int v_message = R.id.v_message;
    public static final int v_btnDivider = R.id.v_btnDivider;
    public static final int tv_progressText = R.id.tv_progressText;
    public static final int tvMessage = R.id.tvMessage;
}
