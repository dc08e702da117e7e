package com.norronor.app.base.dialog

import android.view.View

import app.ui.base.NoTitleFragment
import com.norronor.app.base.R
import com.norronor.app.base.databinding.KnowDialogBinding

class KnowDelegate:NoTitleFragment() {
    override val layoutRes: Int
        get() = R.layout.know_dialog

    private val viewBinding: KnowDialogBinding by lazy {
        // reuse the binding cached on the base class, else bind the first child of the content container
        var binding = cachedBinding as KnowDialogBinding?
        if (binding == null) {
            binding = KnowDialogBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, contentContainer().getChildAt(0)) as KnowDialogBinding
            cachedBinding = binding
        }
        binding
    }
}
