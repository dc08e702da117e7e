/*
 * Shows device connection help as a titled vertical list. handleIntent sets the title after the
 * base handling. connectTips builds three title and content pairs from string resources in a fixed
 * order. The first read of adapter binds a ReceiveNotifyAdapter and a linear layout manager to the
 * list, with no divider.
 */
package com.norronor.app.ui.user.help.connect

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.TitleBarFragment
import app.core.ui.feature.user.notify.list.ReceiveNotifyAdapter
import com.plassen.app.R
import app.ui.binding.RecyclerListBinding as DeviceConnectTipActivityBinding
import com.norronor.app.api.ReceiveNotifyResponse

class DeviceConnectTipDelegate : TitleBarFragment() {

    override fun getLayoutRes(): Int = R.layout.device_connect_tip_activity

    private val viewBinding: DeviceConnectTipActivityBinding by bindingView()

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        titleView.text = getString(R.string.user_device_connect_help)
    }

    /**
     * Lazy, so the strings are resolved on first read and reused afterwards.
     */
    val connectTips by lazy {
        arrayListOf(
            ReceiveNotifyResponse(
                getString(R.string.user_device_connect_help_title_1),
                getString(R.string.user_device_connect_help_content_1)
            ),
            ReceiveNotifyResponse(
                getString(R.string.user_device_connect_help_title_2),
                getString(R.string.user_device_connect_help_content_2)
            ),
            ReceiveNotifyResponse(
                getString(R.string.user_device_connect_help_title_3),
                getString(R.string.user_device_connect_help_content_3)
            )
        )
    }


    /**
     * Reading adapter the first time also wires viewBinding.list, so that first read relies on the
     * view binding being ready.
     */
    val adapter: ReceiveNotifyAdapter by lazy {
        ReceiveNotifyAdapter(activity).apply {
            viewBinding.list.layoutManager = LinearLayoutManager(activity)
            viewBinding.list.adapter = this
        }
    }
}
