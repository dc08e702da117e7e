/*
 * Holds the view side of the deletion-verify screen: the layout, a lazily cached binding that the
 * activity reads for its inputs, and the title and phone text set when the intent is handled.
 */
package com.norronor.app.ui.user.delete.verify

import android.content.Intent
import android.view.View
import com.plassen.app.R
import com.yummo.app.databinding.AccountDeleteVerifyActivityBinding
import app.ui.base.TitleBarFragment
import com.norronor.app.util.LocalStorage

@Suppress("unused")
class AccountDeleteVerifyDelegate : TitleBarFragment() {

    override fun getLayoutRes() = R.layout.account_delete_verify_activity

    // Reuses the cached binding, otherwise binds the first child of the content view
    val viewBinding by lazy {
        tag as AccountDeleteVerifyActivityBinding? ?: (AccountDeleteVerifyActivityBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as AccountDeleteVerifyActivityBinding)
                .apply {
                    tag = this
                }
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        titleView.text = getString(R.string.user_account_delete)
        // A missing stored phone is formatted as an empty string rather than null.
        viewBinding.tvPhone.text = getString(R.string.user_account_delete_verify_phone, LocalStorage.instance.getString("key_phone").orEmpty())

    }


}
