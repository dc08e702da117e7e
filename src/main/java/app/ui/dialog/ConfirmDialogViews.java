/*
 * Holds the views of the confirm dialog layout. getLayoutRes names the layout, and onInitData
 * looks up each child by id into public fields that ConfirmDialog reads in onInit.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.TextView;

import app.ui.base.NoTitleFragment;
import app.ui.res.LayoutIds;
import app.ui.res.ViewIds;

public class ConfirmDialogViews extends NoTitleFragment {
    public TextView titleText;
    public TextView messageText;
    public TextView confirmText;
    public TextView cancelText;
    public View messageContainer;
    public View buttonDivider;

    @Override
    public int getLayoutRes() {
        return LayoutIds.dialog_confirm;
    }

    @Override
    public void onInitData() {
        this.titleText = findView(ViewIds.tv_title);
        this.messageText = findView(ViewIds.tv_message);
        this.confirmText = findView(ViewIds.tvConfirm);
        this.cancelText = findView(ViewIds.tv_cancel);
        // This is the container that ConfirmDialog hides when its message is null or empty.
        this.messageContainer = findView(ViewIds.v_message);
        this.cancelText = findView(ViewIds.tv_cancel);
        this.buttonDivider = findView(ViewIds.v_btnDivider);
    }
}
