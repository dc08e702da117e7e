/*
 * Shows the help center screen: a titled page with a vertical list. handleIntent sets the title
 * after the base class has handled the intent. helpItems holds two fixed entries built from string
 * resources. The first read of adapter also attaches the adapter, a linear layout manager and a
 * thin divider to the list.
 */
package com.norronor.app.ui.user.help

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import app.ui.base.TitleBarFragment
import app.ui.user.help.HelpCenterAdapter
import com.plassen.app.R
import app.ui.binding.RecyclerListBinding as HelpCenterActivityBinding
import com.norronor.app.api.IdNameBean

class HelpCenterDelegate : TitleBarFragment() {

    override fun getLayoutRes(): Int = R.layout.help_center_activity

    val viewBinding: HelpCenterActivityBinding by bindingView()

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        titleView.text = getString(R.string.user_help_center)
    }

    val helpItems by lazy {
        arrayListOf(
            IdNameBean("1", getString(R.string.user_help_center_item_1), ""),
            IdNameBean("2", getString(R.string.user_help_center_item_2), "")
        )
    }


    val adapter: HelpCenterAdapter by lazy {
        HelpCenterAdapter(activity).apply {
            viewBinding.list.layoutManager = LinearLayoutManager(activity)
            viewBinding.list.adapter = this
            // The divider's size comes from the dp_0_5 dimension, converted to pixels by
            // getDimensionPixelSize, and its colour is c_EBEBEB resolved for the current context.
            val divider =
                RecyclerViewDivider.with(activity)
                    .size(resources.getDimensionPixelSize(R.dimen.dp_0_5))
                    .color(ContextCompat.getColor(activity, R.color.c_EBEBEB)).build()
            // addTo fixes the divider to this list, so it is applied once, together with the
            // adapter, on that first read.
            divider.addTo(viewBinding.list)
        }
    }
}
