/*
 * Updates the phone step of sign-in as the number is typed. The clear button shows only while the
 * field has text, and the next button is enabled only when the text is exactly 11 characters long.
 */
package app.user.login.text;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norronor.app.ui.user.login.SignInDelegate;

public final class PhoneInputWatcher implements TextWatcher {
    public final SignInDelegate delegate;

    public PhoneInputWatcher(SignInDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ImageView imageView = delegate.getViewBinding().step1.btnClear;
        int visibility = View.GONE;
        // TextUtils.isEmpty treats a null text and an empty text alike, so either one hides the
        // clear button.
        if (!TextUtils.isEmpty(s)) {
            visibility = View.VISIBLE;
        }
        imageView.setVisibility(visibility);
        Button button = delegate.getViewBinding().step1.btnNext;
        boolean enabled = false;
        // Only the length is checked here, so 10 or 12 characters keep the button disabled
        // whatever they contain.
        if (s != null && s.length() == 11) {
            enabled = true;
        }
        button.setEnabled(enabled);
    }
}
