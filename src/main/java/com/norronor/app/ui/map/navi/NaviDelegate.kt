package com.norronor.app.ui.map.navi

import android.content.Intent
import android.view.View
import app.ui.base.NoTitleFragment
import app.keyword.state.BleLinkState
import app.keyword.state.WifiLinkState
import app.gen.ui.binding.NaviActivityBinding
import com.plassen.app.R

class NaviDelegate : NoTitleFragment() {
    private val viewBindingLazy = lazy {
        // Reuse the cached binding, otherwise bind it to the first child of the content view
        var binding = tag as NaviActivityBinding?
        if (binding == null) {
            // The generated binding's static bind(View) is called by reflection on the content
            // view's first child. The result is cached so later lookups reuse it.
            binding = NaviActivityBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as NaviActivityBinding
            tag = binding
        }
        binding
    }
    val viewBinding get() = viewBindingLazy.value

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        // If the extra is absent, map mode is used.
        val isMapNavi = intent.getBooleanExtra("isMapNavi", true)
        updateNaviMode(isMapNavi)
        viewBinding.llRouteState.visibility =
            if (WifiLinkState.instance.value == true || BleLinkState.instance.value == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    fun updateNaviMode(isMapNavi: Boolean) {
        // The two labels always hold opposite modes: tvNaviMode shows the current mode and
        // tvSwitchMode the other one.
        if (isMapNavi) {
            viewBinding.tvNaviMode.text = getString(R.string.str_nav_map)
            viewBinding.tvSwitchMode.text = getString(R.string.str_nav_simple)
        } else {
            viewBinding.tvNaviMode.text = getString(R.string.str_nav_simple)
            viewBinding.tvSwitchMode.text = getString(R.string.str_nav_map)
        }
    }

    override fun getLayoutRes(): Int = R.layout.navi_activity

    override fun hide() {
        super.hide()
        applyStatusBarPadding(viewBinding.vStatusBar)
        initStatusBar(activity)
    }
}
