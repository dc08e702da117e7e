/*
 * Drives a two-step sign-in screen: step 1 takes a phone number and an agreement checkbox, and
 * step 2 takes a code typed into six boxes after the code request succeeds. Clicks call into
 * AuthModel and CommonModel, and their LiveData results come back through onSendCodeResult,
 * onLoginResult and onAgreementResult, each of which first clears the loading state that the click
 * showed. SignInDelegate owns the views and the step switching, so this class reads and changes
 * the layout only through delegate. onInitData wires every listener and observer before any
 * request can be sent.
 */
package com.norronor.app.ui.user.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.core.frame.mvp.base.observer.ObserverWrapper
import app.core.util.toast
import app.ui.base.PermissionFragment
import app.ui.ext.getViewModel
import app.user.login.text.CodeInputWatcher
import com.plassen.app.R
import com.norronor.app.api.Property
import com.norronor.app.base.framework.InfoResult
import com.norronor.app.model.AuthModel
import com.norronor.app.model.CommonModel
import com.norronor.app.ui.common.webview.WebViewActivity
import com.norronor.app.ui.tab.MainTabActivity
import com.norronor.app.util.LocalStorage

class SignInActivity : PermissionFragment<SignInDelegate>() {
    private val authModel: AuthModel by lazy { getViewModel(AuthModel::class.java) }
    private val commonModel: CommonModel by lazy { getViewModel(CommonModel::class.java) }

    /**
     * On success it hides step 1, shows step 2 with a tip naming the phone, and clears the code
     * boxes. resetCodeInputs runs after step 2 is made visible, so it can also raise the keyboard.
     * On failure the tip is cleared and the message is toasted.
     */
    private fun onSendCodeResult(result: InfoResult<*>) {
        delegate.cancelLoading()
        if (result.isSuccess) {
            delegate.viewBinding.step1.agreeError.isSelected = false
            delegate.step1View.visibility = View.GONE
            delegate.step2View.visibility = View.VISIBLE
            val tip = delegate.getString(
                R.string.sign_in_tip_sent_phone,
                delegate.phone
            )
            val phone = delegate.phone
            // highlight the phone number inside the tip text
            val start = tip.indexOf(phone)
            // The colour span covers the first place the trimmed phone appears in the formatted
            // tip, from start to start plus the phone's length.
            delegate.viewBinding.step2.sentPhoneText.text = SpannableStringBuilder(tip).apply {
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            delegate.activity,
                            R.color.c_09244B
                        )
                    ), start, start + phone.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            delegate.resetCodeInputs()
        } else {
            delegate.viewBinding.step2.sentPhoneText.text = null
            // Only a failure whose code is exactly the string "30000" selects the agreement error
            // view; a later success deselects it again.
            if ("30000" == result.code) {
                delegate.viewBinding.step1.agreeError.isSelected = true
            }
            toast(result.msg)
        }
    }

    /**
     * A successful login opens the main tabs and finishes this screen, so back cannot return to
     * it. A failure clears all six boxes and makes only the first one focusable again.
     */
    private fun onLoginResult(result: InfoResult<*>) {
        delegate.cancelLoading()
        if (result.isSuccess) {
            startActivity(Intent(this, MainTabActivity::class.java))
            finish()
        } else {
            delegate.resetCodeInputs()
            toast(result.msg)
        }
    }

    private fun onAgreementResult(result: InfoResult<*>) {
        delegate.cancelLoading()
        if (result.isSuccess) {
            // Both values come from the same Property. A null data gives an empty page body and a
            // null key, so no page opens, and any key other than the two below is ignored.
            val data = (result.data as Property?)?.propertyValue ?: ""
            val type = (result.data as Property?)?.propertyKey
            if (type == "user-service-agreement") {
                val title = getString(R.string.sign_in_agree_part2)
                startActivity(
                    Intent(this, WebViewActivity::class.java)
                        .putExtra("title", title)
                        .putExtra("data", data)
                )
            } else if (type == "privacy-policy") {
                startActivity(
                    Intent(this, WebViewActivity::class.java)
                        .putExtra("title", getString(R.string.sign_in_agree_part4))
                        .putExtra("data", data)
                )
            }
        } else {
            toast(result.msg)
        }
    }

    override fun getDelegateClass() = SignInDelegate::class.java

    companion object {
        /** The screen's AuthModel, for its Java helpers. */
        @JvmStatic
        fun authModelOf(activity: SignInActivity): AuthModel = activity.authModel
    }

    override fun onInitData() {
        super.onInitData()
        // Turns off the swipe-back gesture, which leaves back navigation to onBackPressed and the
        // vBack button.
        swipeBackHelper.swipeBackLayout.setEnableGesture(false)
        delegate.setOnClickListeners({ onNextClick(it) }, R.id.vNext)
        delegate.setOnClickListeners({ onBackClick(it) }, R.id.vBack)
        // Each code box gets a watcher and a key listener bound to its index; onCodeKey uses that
        // index to find the previous box in codeInputs.
        delegate.codeInputs
            .forEachIndexed { index, editText ->
                editText.addTextChangedListener(
                    CodeInputWatcher(
                        index,
                        this
                    )
                )
                editText.setOnKeyListener { view, keyCode, keyEvent ->
                    onCodeKey(
                        index,
                        editText,
                        view,
                        keyCode,
                        keyEvent
                    )
                }
            }
        delegate.setOnClickListeners({ onResendClick(it) }, R.id.tvSendAgain)
        delegate.setOnClickListeners({ onServiceClick(it) }, R.id.tvService)
        delegate.setOnClickListeners({ onPrivacyClick(it) }, R.id.tvPrivacy)
        // LiveData delivers to these observers only while this activity is started, and it drops
        // them when the activity is destroyed.
        authModel.sendCodeResultLiveData.observe(
            this,
            ObserverWrapper(this, Observer { onSendCodeResult(it) })
        )
        authModel.userInfoResultLiveData.observe(
            this,
            ObserverWrapper(this, Observer { onLoginResult(it) })
        )
        commonModel.propertyLiveData.observe(
            this,
            ObserverWrapper(this, Observer { onAgreementResult(it) })
        )
        // Prefills the phone field from the value stored under "key_phone".
        delegate.viewBinding.step1.etPhone.setText(LocalStorage.getString("key_phone"))
    }

    private fun onBackClick(view: View) {
        delegate.handleBack()
    }

    /**
     * Delete (on key down only) focuses the previous box, and box 0 stays on itself. Focusing clears that box, so
     * delete in box 3 empties box 2 and moves there. Returns false, so the EditText still handles
     * the key.
     */
    private fun onCodeKey(
        index: Int,
        editText: EditText,
        v: View,
        keyCode: Int,
        keyEvent: KeyEvent
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.action == KeyEvent.ACTION_DOWN) {
            val inputView = if (index == 0) editText else delegate.codeInputs[index - 1]
            delegate.focusCodeInput(inputView)
        }
        return false
    }

    private fun onNextClick(view: View) {
        val phone = delegate.phone
        // A trimmed phone whose length is not exactly 11, for example 10 characters, returns
        // silently with no toast and no request.
        if (phone.length != 11) {
            return
        }
        if (!delegate.viewBinding.step1.cbAgree.isChecked) {
            toast(getString(R.string.sign_in_agree_tip))
            return
        }
        // The countdown starts as soon as the request is sent, not when it succeeds, so a failed
        // send still locks the resend text for the full 60 seconds.
        delegate.showLoading(null)
        authModel.sendCode(phone)
        startCountdown()
    }

    /**
     * Resends to whatever the phone field holds now, without the length and agreement checks that
     * onNextClick applies.
     */
    private fun onResendClick(view: View) {
        delegate.showLoading(null)
        authModel.sendCode(delegate.phone)
        startCountdown()
    }

    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // Counts 60000 ms in 1000 ms ticks. The label shows whole seconds by integer division, so
        // 59,400 ms left reads 59s.
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                delegate.viewBinding.step2.sendAgainText.text = "重新发送(${millisUntilFinished / 1000}s)"
                delegate.viewBinding.step2.sendAgainText.isEnabled = false
            }

            /**
             * When time runs out, the resend text is enabled again and recoloured, so it can start
             * another countdown.
             */
            override fun onFinish() {
                delegate.viewBinding.step2.sendAgainText.text = "重新发送验证码"
                delegate.viewBinding.step2.sendAgainText.isEnabled = true
                delegate.viewBinding.step2.sendAgainText.setTextColor(
                    ContextCompat.getColor(
                        this@SignInActivity,
                        R.color.c_4495F9
                    )
                )
            }
        }.run {
            // Before starting, the text is greyed and disabled so it cannot be tapped until
            // onFinish, and each onTick keeps it disabled.
            delegate.viewBinding.step2.sendAgainText.setTextColor(
                ContextCompat.getColor(
                    this@SignInActivity,
                    R.color.c_63686D
                )
            )
            delegate.viewBinding.step2.sendAgainText.isEnabled = false
            start()
        }
    }

    private fun onServiceClick(view: View) {
        delegate.showLoading(null)
        // The reply comes back through propertyLiveData to onAgreementResult, which picks the page
        // title by this same key.
        commonModel.run { getProperty("user-service-agreement") }
    }

    private fun onPrivacyClick(view: View) {
        delegate.showLoading(null)
        commonModel.run { getProperty("privacy-policy") }
    }

    override fun onBackPressed() {
        // handleBack returns true only after moving from step 2 back to step 1, which consumes the
        // press; on step 1 the default back behaviour runs.
        if (!delegate.handleBack()) {
            super.onBackPressed()
        }
    }
}
