/*
 * Shows a centred dialog with a title and a phone number taken from its arguments, and calls that
 * number once the call permission is granted. Both argument values are read lazily on first use in
 * onInit.
 */
package com.norronor.app.ui.user.login

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import app.ui.permission.PermissionRequest
import app.ui.base.FullScreenDialogFragment
import com.plassen.app.R

class TelCustomerDialog : FullScreenDialogFragment<TelCustomerDelegate>() {
    private val title by lazy { arguments?.getString("title") }
    private val phone by lazy { arguments?.getString("phone") }

    override fun getDelegateClass() = TelCustomerDelegate::class.java

    override fun onInit() {
        super.onInit()
        setWindowSize(0f, 0f, Gravity.CENTER)
        delegate.viewBinding.tvTitle.text = title
        delegate.viewBinding.tvPhone.text = phone
        delegate.setOnClickListeners({ onCallClick(it) }, R.id.btnTel)
        delegate.setOnClickListeners({ onDismissClick(it) }, R.id.vDismiss)
    }

    private fun onCallClick(view: View) {
        // The call starts only in onGranted, which also closes the dialog. On denial nothing
        // happens, and the dialog stays open.
        PermissionRequest(this).request("拨打电话", arrayOf(Manifest.permission.CALL_PHONE),
            object : PermissionRequest.PermissionCallback {
                override fun onGranted() {
                    // ACTION_CALL dials straight away instead of opening the dialler, which is why
                    // CALL_PHONE has to be granted first.
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:$phone")
                    startActivity(intent)
                    dismiss()
                }

                override fun onDenied() {}

            })

    }

    private fun onDismissClick(view: View) {
        dismiss()
    }
}
