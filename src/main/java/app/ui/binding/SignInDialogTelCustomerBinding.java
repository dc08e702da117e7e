/*
 * Finds the title and phone texts under the dialog's root and keeps them together with it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import com.plassen.app.R;

/** Binding of sign_in_dialog_tel_customer: the title and the number to call. */
public final class SignInDialogTelCustomerBinding {
    public final View root;
    public final TextView tvTitle;
    public final TextView tvPhone;

    public SignInDialogTelCustomerBinding(View root, TextView tvTitle, TextView tvPhone) {
        this.root = root;
        this.tvTitle = tvTitle;
        this.tvPhone = tvPhone;
    }

    public static SignInDialogTelCustomerBinding bind(View rootView) {
        // tvTitle is checked before tvPhone and id follows along, so if both are missing, the
        // exception names tvTitle.
        int id = R.id.tvTitle;
        TextView tvTitle = rootView.findViewById(id);
        if (tvTitle != null) {
            id = R.id.tvPhone;
            TextView tvPhone = rootView.findViewById(id);
            if (tvPhone != null) {
                // The root is kept as a plain View, so the dialog layout may use any container.
                return new SignInDialogTelCustomerBinding(rootView, tvTitle, tvPhone);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
