/*
 * Sends user feedback text through AuthModel and reacts to the result. A confirm tap shows loading
 * and submits the text field. The feedback LiveData observer clears loading, then either toasts
 * success and finishes or toasts the error.
 */
package com.norronor.app.ui.user.feedback

import androidx.lifecycle.Observer
import com.plassen.app.R
import com.norronor.app.base.framework.InfoResult
import com.norronor.app.model.AuthModel
import app.ui.base.PermissionFragment
import app.ui.ext.getViewModel
import app.ui.user.feedback.FeedbackTextWatcher
import app.core.frame.mvp.base.observer.ObserverWrapper

@Suppress("unused")
class FeedbackActivity : PermissionFragment<FeedbackDelegate>() {

    private val authModel by lazy { getViewModel(AuthModel::class.java) }

    override fun getDelegateClass() = FeedbackDelegate::class.java

    override fun onInitData() {
        super.onInitData()
        viewDelegate.setOnClickListeners({
            // Loading is cleared in onFeedbackResult on both outcomes, so it depends on the
            // observer being registered below.
            viewDelegate.showLoading(null)
            authModel.feedback(viewDelegate.viewBinding.etContent.text.toString())
        }, R.id.btnConfirm)
        authModel.feedbackResultLiveData.observe(this, ObserverWrapper(this, Observer<InfoResult<*>> { onFeedbackResult(it) }))
        viewDelegate.viewBinding.etContent.addTextChangedListener(FeedbackTextWatcher(this))
    }

    private fun onFeedbackResult(result: InfoResult<*>) {
        viewDelegate.cancelLoading()
        // On failure the screen stays open with the typed text kept, so the user can retry.
        if (result.isSuccess) {
            showToast(getString(R.string.common_save_success))
            finish()
        } else {
            showToast(result.msg)
        }

    }

}
