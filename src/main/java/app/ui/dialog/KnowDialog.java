package app.ui.dialog;

import android.view.Gravity;
import android.view.View;

import app.ui.base.FullScreenDialogFragment;
import app.ui.res.ViewIds;
import com.norronor.app.base.dialog.KnowDelegate;

public final class KnowDialog extends FullScreenDialogFragment<KnowDelegate> {
  public String message;

  @Override
  public void onInit() {
    super.onInit();
    this.setWindowSize(0.74F, 0.0F, Gravity.CENTER);
    // Confirm only dismisses this dialog. The message is set after the listener, and a null
    // message shows as empty text.
    this.viewDelegate.setOnClickListeners((view) -> {
      onConfirmClick(this, view);
    }, ViewIds.tvConfirm);
    this.viewDelegate.getViewBinding().messageText.setText(message);
  }

  public static final void onConfirmClick(KnowDialog dialog, View it) {
    dialog.dismiss();
  }

  @Override
  public Class<KnowDelegate> getDelegateClass() {
      return KnowDelegate.class;
    }
}
