/*
 * Supplies the layout and view binding for TelCustomerDialog's title, phone text and buttons.
 */
package com.norronor.app.ui.user.login

import app.ui.base.NoTitleFragment
import app.ui.binding.SignInDialogTelCustomerBinding
import com.plassen.app.R

class TelCustomerDelegate : NoTitleFragment() {
    val viewBinding by bindingView<SignInDialogTelCustomerBinding>()
    override fun getLayoutRes() = R.layout.sign_in_dialog_tel_customer
}
