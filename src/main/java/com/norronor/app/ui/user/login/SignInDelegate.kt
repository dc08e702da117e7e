/*
 * Holds the sign-in screen's views and the view state that SignInActivity drives: which step
 * shows, which code box can take focus, and how far the step 1 content moves up for the soft
 * keyboard. At most one code box is focusable at a time, set by resetCodeInputs and
 * focusCodeInput, so input and deletion move box by box. handleIntent does the one-time setup, and
 * a global layout listener keeps shifting the content as the keyboard opens and closes.
 */
package com.norronor.app.ui.user.login

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.view.isVisible
import app.core.keyboard.hideKeyboard
import app.ui.base.NoTitleFragment
import app.ui.binding.SignInActivityBinding
import app.ui.ext.attention
import app.user.login.text.PhoneInputWatcher
import com.plassen.app.R

class SignInDelegate : NoTitleFragment() {
    val viewBinding by bindingView<SignInActivityBinding>()
    val step1View by lazy { viewBinding.step1.root.findViewById<View>(R.id.step1)!! }
    val step2View by lazy { viewBinding.step2.root.findViewById<View>(R.id.step2)!! }
    /**
     * The order matters, because the activity's watchers and onCodeKey step to neighbouring boxes
     * by index in this array.
     */
    val codeInputs by lazy {
        arrayOf<EditText>(
            viewBinding.step2.codeInput1,
            viewBinding.step2.codeInput2,
            viewBinding.step2.codeInput3,
            viewBinding.step2.codeInput4,
            viewBinding.step2.codeInput5,
            viewBinding.step2.codeInput6
        )
    }

    override fun getLayoutRes() = R.layout.sign_in_activity

    /**
     * Trimmed, so surrounding spaces do not count toward the 11-character check in SignInActivity.
     */
    val phone: String get() = viewBinding.step1.etPhone.text.toString().trim()

    /**
     * Returns true and switches back to step 1 only when step 2 is visible, and it hides the
     * keyboard first.
     */
    fun handleBack(): Boolean = if (step2View.isVisible) {
        activity.hideKeyboard()
        step1View.visibility = View.VISIBLE
        step2View.visibility = View.GONE
        true
    } else {
        false
    }

    /**
     * Clears every box and leaves only the first focusable, with the focus background. The
     * keyboard request is posted so it runs after the current layout pass, and only while step 2
     * is visible.
     */
    fun resetCodeInputs() {
        codeInputs.forEachIndexed { index, editText ->
            editText.setBackgroundResource(if (index == 0) R.drawable.sign_in_code_focus_bg else R.drawable.sign_in_code_bg)
            editText.isFocusable = index == 0
            editText.isFocusableInTouchMode = index == 0
            editText.setText(null)
        }
        if (viewBinding.step2.root.isVisible) {
            viewBinding.step2.codeInput1.post {
                showKeyboard()
            }
        }
    }

    private fun showKeyboard() {
        viewBinding.step2.codeInput1.requestFocus()
        val inputMethodManager =
            activity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(viewBinding.step2.codeInput1, 0)
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        applyStatusBarPadding(viewBinding.step2.titleLayout)
        initStatusBar(activity)
        resetCodeInputs()
        viewBinding.step1.etPhone.addTextChangedListener(PhoneInputWatcher(this))
        viewBinding.step1.btnClear.setOnClickListener { onClearPhoneClick(it) }
        viewBinding.step1.etPhone.attention()
        // Casts the host activity to SignInActivity, so this delegate works only inside that
        // activity.
        val rootView = (activity as SignInActivity).findViewById<View>(android.R.id.content)!!
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            adjustForKeyboard(rootView)
        }
    }

    private fun onClearPhoneClick(v: View) {
        viewBinding.step1.etPhone.setText("")
    }

    /**
     * Keyboard height is the root height minus the bottom of the visible frame. With a 2400 px
     * root and a 1500 px bottom, the content moves up by 900 px, and a zero or negative value
     * resets it.
     */
    private fun adjustForKeyboard(rootView: View) {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = rootView.rootView.height
        val keyboardHeight = screenHeight - rect.bottom
        if (keyboardHeight > 0) {
            viewBinding.step1.contentLayout.translationY = -keyboardHeight.toFloat()
        } else {
            viewBinding.step1.contentLayout.translationY = 0f
        }
    }

    /**
     * 设置输入框选中
     */
    fun focusCodeInput(editText: EditText?) {
        // A null target hides the keyboard and leaves no box focusable, so the find below returns
        // nothing.
        if (editText == null) {
            activity.hideKeyboard()
        }
        codeInputs.forEach {
            it.setBackgroundResource(if (it == editText) R.drawable.sign_in_code_focus_bg else R.drawable.sign_in_code_bg)
            it.isFocusable = it == editText
            it.isFocusableInTouchMode = it == editText
        }
        // The one focusable box is cleared before it takes focus, which is how a delete in
        // onCodeKey empties the previous box.
        codeInputs.find { it.isFocusable }?.run {
            setText(null)
            requestFocus()
        }
    }
}
