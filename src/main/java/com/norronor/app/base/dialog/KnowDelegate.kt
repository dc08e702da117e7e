/*
 * Dialog fragment that shows the know_dialog layout and builds its MessageBinding lazily on first
 * access.
 */
package com.norronor.app.base.dialog

import android.view.View

import app.ui.base.NoTitleFragment
import com.norronor.app.base.R
import app.ui.binding.MessageBinding

class KnowDelegate:NoTitleFragment() {
    override fun getLayoutRes(): Int = R.layout.know_dialog

    val viewBinding: MessageBinding by lazy {
        // reuse the binding cached on the base class, else bind the first child of the content container
        var binding = tag as MessageBinding?
        if (binding == null) {
            // Binds through the static bind(View) method by reflection, so content must already
            // hold the inflated layout when viewBinding is first read.
            binding = MessageBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as MessageBinding
            tag = binding
        }
        binding
    }
}
