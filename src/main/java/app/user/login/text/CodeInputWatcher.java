/*
 * Watches one box of a multi-box verification code on the sign-in screen. When a box gets text,
 * focus moves to the next box. Once the last box is filled, a loading indicator is shown, the text
 * of every box is joined in order, and the result is sent to the auth model's sign-in along with
 * the phone number.
 */
package app.user.login.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norronor.app.model.AuthModel;
import com.norronor.app.ui.user.login.SignInActivity;

public final class CodeInputWatcher implements TextWatcher {
    /**
     * Position of this box in the delegate's code input array; the last position triggers sign-in.
     */
    public final int index;
    public final SignInActivity activity;

    public CodeInputWatcher(int index, SignInActivity signInActivity) {
        this.index = index;
        this.activity = signInActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText nextEditText = null;
        // Clearing a box does nothing, so focus never moves back on delete.
        if (String.valueOf(s).length() > 0) {
            if (index != activity.delegate.getCodeInputs().length - 1) {
                nextEditText = activity.delegate.getCodeInputs()[index + 1];
            }
            // For the last box, null is passed as the next input.
            activity.delegate.focusCodeInput(nextEditText);
            if (nextEditText == null) {
                activity.delegate.showLoading(null);
                AuthModel model = SignInActivity.authModelOf(activity);
                String phone = activity.delegate.getPhone();
                StringBuilder sb = new StringBuilder();
                EditText[] codeInputs = activity.delegate.getCodeInputs();
                int length = codeInputs.length;
                // Boxes holding "1", "2", "3" and "4" produce the code "1234"; an empty earlier
                // box simply contributes nothing.
                for (int i = 0; i < length; i++) {
                    sb.append(codeInputs[i].getText().toString());
                }
                String code = sb.toString();
                model.signIn(phone, code);
            }
        }
    }
}
