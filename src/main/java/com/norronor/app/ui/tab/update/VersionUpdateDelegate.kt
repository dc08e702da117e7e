/*
 * Supplies the version update dialog layout to its NoTitleFragment base and exposes a typed
 * binding for that layout, which is created on first access and then kept.
 */
package com.norronor.app.ui.tab.update

import android.view.View
import app.ui.base.NoTitleFragment
import com.plassen.app.R
import com.yummo.app.databinding.VersionUpdateDialogBinding

class VersionUpdateDelegate : NoTitleFragment() {
    override fun getLayoutRes() = R.layout.version_update_dialog

    // Reuses the cached binding or binds the first child of the content view.
    val viewBinding: VersionUpdateDialogBinding by lazy {
        var binding = this.tag as VersionUpdateDialogBinding?
        if (binding == null) {
            // The generated static bind(View) method is called through reflection, so the layout's
            // root must be the first child of content.
            binding = VersionUpdateDialogBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as VersionUpdateDialogBinding
            // Kept in tag, which the check above reads before any new bind is attempted.
            this.tag = binding
        }
        binding
    }
}
