package com.norronor.app.ui.user.delete.dialog

import android.view.View
import com.plassen.app.R
import com.yummo.app.databinding.AccountDeleteDialogBinding
import app.ui.base.NoTitleFragment

@Suppress("unused")
class AccountDeleteDialogDelegate : NoTitleFragment() {

    override fun getLayoutRes() = R.layout.account_delete_dialog

    // Reuses the cached binding, otherwise binds the first child of the content view
    private val viewBinding by lazy {
        // Calls the generated static bind(View) by reflection, so a null receiver works. The
        // layout must already be inflated into content.
        tag as AccountDeleteDialogBinding? ?: (AccountDeleteDialogBinding::class.java.getMethod("bind", View::class.java)
            .invoke(null, content.getChildAt(0)) as AccountDeleteDialogBinding).apply {
            tag = this
        }
    }

}
