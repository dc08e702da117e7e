/*
 * Shows a centered confirm-or-cancel dialog that callers configure through public fields. onInit
 * copies the title, labels, colors, boldness and message onto the ConfirmDialogViews held in
 * viewDelegate, and keeps the layout's own text or color where a field is empty or unset. A button
 * click goes to callback when one is set and otherwise just dismisses the dialog. Outside touches
 * and the back key do not close it.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.View;

import app.ui.base.FullScreenDialogFragment;
import app.ui.res.ViewIds;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class ConfirmDialog extends FullScreenDialogFragment<ConfirmDialogViews> {

    public ConfirmDialog.Callback callback;

    public String title;

    public String message;

    public String confirmLabel;

    public String cancelLabel;

    /**
     * -1 marks the color as unset. Opaque white is also -1 as an ARGB int, so that color keeps the
     * layout's color instead of being applied.
     */
    public int cancelColor = -1;

    public int confirmColor = -1;

    public boolean confirmBold = true;

    public boolean cancelBold = false;

    /**
     * Its methods are called only from the two button listeners in onInit, not from the dialog's
     * own cancel events.
     */
    public interface Callback {
        void onCancel(DialogFragment dialog);

        void onConfirm(DialogFragment dialog);
    }

    @Override
    public void onInit() {
        super.onInit();
        setWindowSize(0.74F, 0.0F, Gravity.CENTER);
        // TextUtils.isEmpty is true for both null and empty strings, so an unset title or label
        // keeps the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            viewDelegate.titleText.setText(title);
        }
        if (!TextUtils.isEmpty(confirmLabel)) {
            viewDelegate.confirmText.setText(confirmLabel);
        }
        if (!TextUtils.isEmpty(cancelLabel)) {
            viewDelegate.cancelText.setText(cancelLabel);
        }
        if (confirmColor != -1) {
            viewDelegate.confirmText.setTextColor(confirmColor);
        }
        if (cancelColor != -1) {
            viewDelegate.cancelText.setTextColor(cancelColor);
        }
        // Boldness is always applied, unlike the optional colors; by default confirm is bold and
        // cancel is not.
        viewDelegate.confirmText.getPaint().setFakeBoldText(confirmBold);
        viewDelegate.cancelText.getPaint().setFakeBoldText(cancelBold);
        // A null or empty message hides the whole message area, even though the title and message
        // views themselves are forced visible below.
        viewDelegate.messageContainer.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        viewDelegate.messageText.setText(message);
        viewDelegate.titleText.setVisibility(View.VISIBLE);
        viewDelegate.messageText.setVisibility(View.VISIBLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);

        // Consume the back key so the dialog is only closed through its buttons
        getDialog().setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        // When a callback is set, the dialog is not closed here; the callback receives the dialog
        // and has to close it itself. Without a callback, the dialog is dismissed.
        viewDelegate.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm(ConfirmDialog.this);
                } else {
                    ConfirmDialog.this.dismiss();
                }
            }
        }, ViewIds.tvConfirm);


        // Cancel mirrors confirm, routing to onCancel instead of onConfirm.
        viewDelegate.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel(ConfirmDialog.this);
                } else {
                    ConfirmDialog.this.dismiss();
                }
            }
        }, ViewIds.tv_cancel);
    }

    @Override
    public Class<ConfirmDialogViews> getDelegateClass() {
        return ConfirmDialogViews.class;
    }

    /**
     * Shows the dialog at once with default fields under the tag "ConfirmDialog". The fields are
     * read only in onInit.
     */
    public static ConfirmDialog show(FragmentActivity activity) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.show(activity.getSupportFragmentManager(), "ConfirmDialog");
        return dialog;
    }
}
