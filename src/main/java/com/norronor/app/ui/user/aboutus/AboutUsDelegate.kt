/*
 * Shows the about-us screen. When its intent is handled, it sets the title and fills the version
 * label, reaching views through a binding cached in the fragment's tag.
 */
package com.norronor.app.ui.user.aboutus

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.plassen.app.BuildConfig
import com.plassen.app.R
import com.yummo.app.databinding.AboutUsActivityBinding
import app.ui.base.TitleBarFragment

class AboutUsDelegate : TitleBarFragment() {

    // Reuses the cached binding, otherwise binds the first child of the root layout
    private val viewBinding by lazy {
        var cached = tag as AboutUsActivityBinding?
        if (cached == null) {
            cached = AboutUsActivityBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as AboutUsActivityBinding
            tag = cached
        }
        cached
    }

    @SuppressLint("SetTextI18n")
    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        titleView.setText(R.string.user_about_us)
        // The label is the build's version name with a V prefix, so a VERSION_NAME of 1.2 reads
        // V1.2.
        viewBinding.tvVersion.text = "V" + BuildConfig.VERSION_NAME
    }

    override fun getLayoutRes(): Int {
        return R.layout.about_us_activity
    }
}
