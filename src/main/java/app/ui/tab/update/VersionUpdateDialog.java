/*
 * Shows a centred update prompt that cannot be cancelled; its confirm button first asks for
 * storage write permission, then swaps the prompt for a progress view and runs the caller's
 * onConfirm. The caller sets hideCancel and onConfirm beforehand, then reports download progress
 * through updateProgress.
 */
package app.ui.tab.update;

import android.Manifest;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.plassen.app.R;
import com.norronor.app.ui.tab.update.VersionUpdateDelegate;

import app.ui.base.FullScreenDialogFragment;
import app.ui.permission.PermissionRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VersionUpdateDialog extends FullScreenDialogFragment<VersionUpdateDelegate>
{

    /**
     * A value of 1 hides the cancel view; null, 0 or any other value leaves it visible. It is read
     * only in onInit.
     */
    public Integer hideCancel = 0;

    public Function0<Unit> onConfirm;

    @Override
    public Class<VersionUpdateDelegate> getDelegateClass()
    {
        return VersionUpdateDelegate.class;
    }

    @Override
    public void onInit()
    {
        super.onInit();

        setWindowSize(0f, 0f, Gravity.CENTER);

        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);

        // With touch-outside disabled and every key consumed, the user cannot leave by tapping
        // outside or pressing BACK.
        if (getDialog() != null)
            getDialog().setOnKeyListener(BackKeyConsumer.INSTANCE);

        delegate.getViewBinding().cancelView.setVisibility(hideCancel != null && hideCancel == 1 ? View.GONE : View.VISIBLE);

        delegate.setOnClickListeners(v1 -> VersionUpdateDialog.onConfirmClick(this, v1), R.id.btnConfirm);
        delegate.setOnClickListeners(v1 -> VersionUpdateDialog.onDismissClick(this, v1), R.id.vDismiss);
    }

    /**
     * Takes a percentage: 42 sets the bar to 42 and the text to "42%". Calls made before the
     * delegate exists are ignored.
     */
    public void updateProgress(int progress)
    {
        VersionUpdateDelegate delegate = this.delegate;

        if (delegate != null) {

            delegate.getViewBinding().progressBar.setProgress(progress);

            delegate.getViewBinding().progressText.setText(String.format("%d%%", progress));
        }
    }

    public static boolean consumeKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent)
    {
        // consume all keys

        return true;
    }

    public static void onDismissClick(VersionUpdateDialog dialog, View v)
    {
        dialog.dismiss();
    }

    /**
     * Nothing changes until permission is granted; then the title becomes a downloading message
     * and content and buttons are hidden, so the progress layout is visible before onConfirm runs.
     */
    public static void onConfirmClick(VersionUpdateDialog dialog, View v)
    {
        new PermissionRequest(dialog).request("存储权限", new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionRequest.PermissionCallback()
        {
            @Override public void onGranted()
            {
                dialog.delegate.getViewBinding().titleText.setText("正在下载…");
                dialog.delegate.getViewBinding().contentLayout.setVisibility(View.GONE);
                dialog.delegate.getViewBinding().buttonLayout.setVisibility(View.GONE);
                dialog.delegate.getViewBinding().progressLayout.setVisibility(View.VISIBLE);

                Function0<Unit> onConfirm = dialog.onConfirm;

                if (onConfirm != null)
                    onConfirm.invoke();
            }

            @Override public void onDenied()
            {
            }
        });
    }
}
