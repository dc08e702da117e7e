/*
 * bind finds the phone text, the code box and the countdown view once and keeps them with the root
 * in final fields. The public constructor accepts any views without checking them.
 */
package com.yummo.app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.norronor.app.widget.CountDownView;
import com.plassen.app.R;

/**
 * Binding for account_delete_verify_activity: the phone the code goes to, the code box and the send-code countdown.
 */
public final class AccountDeleteVerifyActivityBinding {
    public final LinearLayout root;
    public final TextView tvPhone;
    public final EditText etCode;
    public final CountDownView countDownView;

    public AccountDeleteVerifyActivityBinding(LinearLayout root, TextView tvPhone, EditText etCode, CountDownView countDownView) {
        this.root = root;
        this.tvPhone = tvPhone;
        this.etCode = etCode;
        this.countDownView = countDownView;
    }

    public static AccountDeleteVerifyActivityBinding bind(View rootView) {
        int id;
        // Lookups run in field order and stop at the first null, with id still naming that view. A
        // layout missing etCode reports etCode even if countDownView is missing too.
        missing: {
            id = R.id.tvPhone;
            TextView tvPhone = rootView.findViewById(id);
            if (tvPhone == null) break missing;
            id = R.id.etCode;
            EditText etCode = rootView.findViewById(id);
            if (etCode == null) break missing;
            id = R.id.countDownView;
            CountDownView countDownView = rootView.findViewById(id);
            if (countDownView == null) break missing;
            // Needs a LinearLayout root; any other type fails this cast.
            return new AccountDeleteVerifyActivityBinding((LinearLayout) rootView, tvPhone, etCode, countDownView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
