/*
 * Runs the final step of account deletion: the user asks for an SMS code, types it in, confirms in
 * a dialog, and the code is sent with the deletion reason. onInitData wires the countdown view,
 * the confirm button and two LiveData observers from AuthModel. Sending the code and applying for
 * deletion run through the model. Their results come back only through these observers, so a send
 * error shows a toast, and a deletion success closes the screen.
 */
package com.norronor.app.ui.user.delete.verify

import android.view.View
import androidx.lifecycle.Observer
import com.plassen.app.R
import com.norronor.app.base.framework.InfoResult
import app.countdown.CountDownTextTimer
import com.norronor.app.model.AuthModel
import app.ui.base.PermissionFragment
import app.ui.dialog.ConfirmDialog
import app.ui.user.delete.dialog.AccountDeleteDialog
import com.norronor.app.util.LocalStorage
import app.ui.ext.getViewModel
import androidx.fragment.app.DialogFragment
import app.core.frame.mvp.base.observer.ObserverWrapper

class AccountDeleteVerifyActivity : PermissionFragment<AccountDeleteVerifyDelegate>() {

    /**
     * Taken from the launching intent. If it is absent it becomes an empty string and is passed
     * unchanged to cancelApply.
     */
    private val reason by lazy { intent.getStringExtra("reason") ?: "" }

    private val authModel by lazy { getViewModel(AuthModel::class.java) }

    override fun getDelegateClass() = AccountDeleteVerifyDelegate::class.java


    override fun onInitData() {
        super.onInitData()
        viewDelegate.viewBinding.countDownView.setCheckListener {
            val phone = LocalStorage.instance.getString("key_phone")
            // With no stored phone, tapping does nothing: no countdown starts and no code is
            // requested.
            if (!phone.isNullOrEmpty()) {
                // 60000L milliseconds gives a 60-second countdown shown on the same view.
                val countDown = CountDownTextTimer(
                    viewDelegate.viewBinding.countDownView.context,
                    60000L,
                    viewDelegate.viewBinding.countDownView
                )
                viewDelegate.viewBinding.countDownView.countDownTimer = countDown
                countDown.start()
                // The request goes out after the countdown starts, and any failure arrives through
                // cancelCodeResultLiveData.
                authModel.cancelSendCode()
            }
        }
        viewDelegate.setOnClickListeners({
            showConfirmDialog(it)
        }, R.id.btnConfirm)

        authModel.cancelCodeResultLiveData.observe(this, ObserverWrapper(this, Observer<InfoResult<*>> { showSendCodeError(it) }))
        authModel.cancelApplyResultLiveData.observe(this, ObserverWrapper(this, Observer<InfoResult<*>> { handleCancelResult(it) }))
    }

    private fun showConfirmDialog(view: View) {
        // Only exactly 6 characters opens the dialog. Shorter or longer input is ignored with no
        // message.
        if (viewDelegate.viewBinding.etCode.text.toString().length == 6) {
            val accountDeleteDialog = AccountDeleteDialog()
            accountDeleteDialog.show(supportFragmentManager, "PrivacyDialog")

            // The listener is set after show(). The fragment transaction is committed
            // asynchronously, so the listener is in place before the user can tap.
            accountDeleteDialog.listener = object : ConfirmDialog.Callback {
                override fun onConfirm(dialog: DialogFragment?) {
                    dialog?.dismiss()
                    // The code is read again at confirm time, so edits made while the dialog was
                    // open are what get sent.
                    authModel.cancelApply(reason, viewDelegate.viewBinding.etCode.text.toString())
                }

                override fun onCancel(dialog: DialogFragment?) {
                    dialog?.dismiss()
                }

            }
        }
    }

    private fun showSendCodeError(result: InfoResult<*>) {
        // A successful send produces nothing here, and the countdown simply keeps running.
        if (!result.isSuccess) {
            showToast(result.msg)
        }
    }

    private fun handleCancelResult(result: InfoResult<*>) {
        // Only a successful deletion request closes the screen. A failure leaves the user on it
        // with a toast.
        if (result.isSuccess) {
            finish()
        }else{
            showToast(result.msg)
        }

    }

}
