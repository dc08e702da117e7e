/*
 * Provides a clickable text span for the privacy dialog. It draws in a fixed color without
 * underline, and a tap shows the dialog's loading indicator and asks the common model for the
 * "privacy-policy" property.
 */
package app.user.privacy.spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.plassen.app.R;
import com.norronor.app.model.CommonModel;
import com.norronor.app.ui.user.privacy.PrivacyDialog;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyPolicySpan extends ClickableSpan {
    public final PrivacyDialog dialog;

    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        dialog.viewDelegate.showLoading(null);
        CommonModel value = dialog.commonModel.getValue();
        // Throws if the dialog's common model value is null.
        Intrinsics.checkNotNullExpressionValue(value, "<get-commonModel>(...)");
        // The span only starts the request; it neither reads a result nor hides the loading
        // indicator it showed.
        value.getProperty("privacy-policy");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        // ClickableSpan's default styling sets the link color and underline first, and the next
        // two lines override both.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(dialog.requireContext(), R.color.c_3f7ffc));
        ds.setUnderlineText(false);
    }

    public PrivacyPolicySpan(PrivacyDialog privacyDialog) {
        this.dialog = privacyDialog;
    }
}
