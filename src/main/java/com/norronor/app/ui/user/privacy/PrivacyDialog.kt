/*
 * Shows a consent dialog that cannot be dismissed by the user, with two tappable agreement phrases
 * in its message, and passes the cancel and confirm buttons to an external callback. The phrases
 * carry link spans that receive this dialog and can reach commonModel. A loaded property then
 * comes back through propertyLiveData to onPropertyLoaded, which clears the loading state and
 * opens the matching agreement page in a web view.
 */
package com.norronor.app.ui.user.privacy

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.ext.getViewModel
import app.core.util.showToast
import app.ui.base.FullScreenDialogFragment
import app.ui.dialog.ConfirmDialog
import app.user.privacy.spans.PrivacyPolicySpan
import app.user.privacy.spans.UserAgreementSpan
import com.plassen.app.R
import com.norronor.app.api.Property
import com.norronor.app.base.framework.InfoResult
import com.norronor.app.model.CommonModel
import com.norronor.app.ui.common.webview.WebViewActivity

class PrivacyDialog : FullScreenDialogFragment<PrivacyDelegate>() {
    override fun getDelegateClass(): Class<PrivacyDelegate> = PrivacyDelegate::class.java

    var listener: ConfirmDialog.Callback? = null

    /** Read as a Lazy by the Java link spans. */
    @JvmField
    val commonModel: Lazy<CommonModel> = lazy { getViewModel(CommonModel::class.java) }

    override fun onInit() {
        super.onInit()
        // Back presses and outside touches do not dismiss the dialog, so the user has to answer
        // with one of the two buttons.
        isCancelable = false
        setWindowSize(0.85f, 0.0f, Gravity.CENTER)

        delegate.setOnClickListeners(viewIds = *intArrayOf(R.id.tvCancel), listener = ::onCancelClick)
        delegate.setOnClickListeners(viewIds = *intArrayOf(R.id.tvConfirm), listener = ::onConfirmClick)

        val userText = getString(R.string.app_privacy_placeholder1)
        val privacyText = getString(R.string.app_privacy_placeholder2)
        val msg = getString(
            R.string.app_privacy_message,
            userText,
            privacyText
        )
        val privacyAgreement = SpannableStringBuilder(msg)
        // Each span covers the first occurrence of its placeholder. Both placeholders must appear
        // in the formatted message, because a missing one makes indexOf return -1, which setSpan
        // rejects. For example, in "Read A and B" with userText "A", the span runs from 5 to 6.
        val userStartIndex = msg.indexOf(userText)
        val userEndIndex = userStartIndex + userText.length
        val privacyStartIndex = msg.indexOf(privacyText)
        val privacyEndIndex = privacyStartIndex + privacyText.length

        privacyAgreement.setSpan(
            PrivacyPolicySpan(this),
            privacyStartIndex,
            privacyEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacyAgreement.setSpan(
            UserAgreementSpan(this),
            userStartIndex,
            userEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The link movement method lets taps reach the spans, and the transparent highlight hides
        // the press color.
        delegate.viewBinding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        delegate.viewBinding.tvContent.highlightColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
        delegate.viewBinding.tvContent.setText(privacyAgreement)

        // Results of property requests made through commonModel arrive in onPropertyLoaded.
        commonModel.value.propertyLiveData.observer(this, ::onPropertyLoaded)
    }

    private fun onPropertyLoaded(result: InfoResult<*>) {
        delegate.cancelLoading()
        if (result.isSuccess()) {
            // Null data gives an empty value and a null key, so neither branch matches and nothing
            // opens. Keys other than the two agreements are ignored too.
            val value = (result.data as Property?)?.propertyValue.orEmpty()
            val key = (result.data as Property?)?.propertyKey
            if (key == "user-service-agreement") {
                WebViewActivity.startWithData(requireContext(), getString(R.string.sign_in_agree_part2), value)
            } else if (key == "privacy-policy") {
                WebViewActivity.startWithData(requireContext(), getString(R.string.sign_in_agree_part4), value)
            }
        } else {
            showToast(requireContext(), result.msg)
        }
    }

    /**
     * With no listener set, the buttons do nothing.
     */
    private fun onCancelClick(view: View) {
        listener?.onCancel(this)
    }

    private fun onConfirmClick(view: View) {
        listener?.onConfirm(this)
    }

}
