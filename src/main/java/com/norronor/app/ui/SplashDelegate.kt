/*
 * Supplies the splash layout for SplashActivity and, when hidden, pads its root layout for the
 * status bar and sets up the status bar.
 */
package com.norronor.app.ui

import android.view.View

import app.ui.base.NoTitleFragment

import com.plassen.app.R
import app.ui.binding.SingleRootBinding as SplashActivityBinding

class SplashDelegate : NoTitleFragment() {

    // 优先复用已缓存的绑定，否则通过反射调用 bind 并缓存
    private val viewBinding: SplashActivityBinding by lazy { tag as SplashActivityBinding? ?: (SplashActivityBinding::class.java.getMethod("bind", View::class.java).invoke(null, content.getChildAt(0)) as SplashActivityBinding).also { tag = it } }

    override fun getLayoutRes(): Int {
        return R.layout.splash_activity
    }

    override fun hide() {
        super.hide()
        // viewBinding binds content's first child, so the layout must already be inflated when
        // hide() runs.
        applyStatusBarPadding(viewBinding.layout)
        initStatusBar(activity)
    }
}
