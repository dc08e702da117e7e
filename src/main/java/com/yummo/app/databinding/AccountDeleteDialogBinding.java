/*
 * Wraps the root only. bind does no lookups, so it never throws for a missing view.
 */
package com.yummo.app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import com.plassen.app.R;

/**
 * Binding for account_delete_dialog; its buttons (tvCancel, tvConfirm) are looked up by id.
 */
public final class AccountDeleteDialogBinding {
    public final LinearLayout root;

    public AccountDeleteDialogBinding(LinearLayout root) {
        this.root = root;
    }

    public static AccountDeleteDialogBinding bind(View rootView) {
        // Throws ClassCastException if rootView is not a LinearLayout.
        return new AccountDeleteDialogBinding((LinearLayout) rootView);
    }
}
