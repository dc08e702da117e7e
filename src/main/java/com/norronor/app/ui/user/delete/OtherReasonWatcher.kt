/*
 * Only afterTextChanged acts. The button is recomputed on each edit, not when the box is shown or
 * hidden.
 */
package com.norronor.app.ui.user.delete

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * Watches the box for a reason of one's own (shown for the last reason): while that box is shown,
 * Next is enabled only when something is typed in it.
 */
class OtherReasonWatcher(private val activity: AccountDeleteActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val binding = activity.viewDelegate.viewBinding
        // When the box is hidden, the button is always enabled. When it is shown, "  " disables it
        // and "x" enables it, since blank text counts as empty.
        binding.btnNext.isEnabled = binding.step1.etOtherReason.visibility != View.VISIBLE || !s.isNullOrBlank()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
