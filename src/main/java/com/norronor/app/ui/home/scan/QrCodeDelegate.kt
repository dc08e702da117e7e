/*
 * Provides the view side of the scan screen. It names qr_code_activity as the layout and pads the
 * title bar for the status bar. It also gives QrCodeActivity a lazily bound QrCodeActivityBinding
 * and a setter for the flashlight icon.
 */
package com.norronor.app.ui.home.scan

import android.content.Intent
import app.ui.base.NoTitleFragment
import app.ui.binding.QrCodeActivityBinding
import com.plassen.app.R

/**
 * 二维码扫描界面 Delegate
 */
class QrCodeDelegate : NoTitleFragment() {
    private val viewBinding: QrCodeActivityBinding by lazy {
        // Reuses a binding cached in tag; otherwise it binds the first child of content and stores
        // that binding in tag.
        tag as QrCodeActivityBinding? ?: QrCodeActivityBinding.bind(content.getChildAt(0)).also {
            tag = it
        }
    }

    fun getBinding() = viewBinding

    fun setLightIcon(resId: Int) {
        getBinding().ivScanLight.setImageResource(resId)
    }

    override fun getLayoutRes(): Int {
        return R.layout.qr_code_activity
    }

    override fun onInitData() {
        super.onInitData()
        applyStatusBarPadding(getBinding().titleBar)
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
    }
}
