package com.norronor.app.ui.user.privacy

import android.view.View
import app.ui.base.NoTitleFragment
import app.ui.binding.PrivacyDialogBinding
import com.plassen.app.R

class PrivacyDelegate : NoTitleFragment() {
    override fun getLayoutRes(): Int = R.layout.privacy_dialog

    val viewBinding: PrivacyDialogBinding by lazy {
        // Reuse the cached binding, otherwise bind the first child of the root layout via reflection
        var binding = tag as PrivacyDialogBinding?
        if (binding == null) {
            // Only the root layout's first child is bound, so the layout must keep the binding's
            // root view in that position.
            binding = PrivacyDialogBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as PrivacyDialogBinding
            tag = binding
        }
        binding
    }
}
