/*
 * Finds the two step containers under the root and builds a nested binding for each.
 */
package app.ui.binding;

import android.view.View;

import com.plassen.app.R;

/** Binding of sign_in_activity: step 1 (phone and agreement) and step 2 (the code boxes). */
public final class SignInActivityBinding {
    public final View root;
    public final SignInStep1Binding step1;
    public final VerifyCodeBinding step2;

    public SignInActivityBinding(View root, SignInStep1Binding step1, VerifyCodeBinding step2) {
        this.root = root;
        this.step1 = step1;
        this.step2 = step2;
    }

    public static SignInActivityBinding bind(View rootView) {
        int id = R.id.step1;
        View step1 = rootView.findViewById(id);
        if (step1 != null) {
            id = R.id.step2;
            View step2 = rootView.findViewById(id);
            if (step2 != null) {
                // The nested bind calls run only after both containers are found; each throws its
                // own exception naming the missing child, such as etPhone inside step1.
                return new SignInActivityBinding(rootView, SignInStep1Binding.bind(step1), VerifyCodeBinding.bind(step2));
            }
        }
        // This message names step1 or step2 itself.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
