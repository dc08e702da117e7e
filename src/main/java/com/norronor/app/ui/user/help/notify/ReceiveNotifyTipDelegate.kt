/*
 * Shows notification help as a titled vertical list. handleIntent sets the title after the base
 * handling. notifyMessages builds six title and content pairs from string resources. The first
 * read of adapter attaches a ReceiveNotifyAdapter and a linear layout manager to the list. The
 * layout matches the device connection tips screen, with different strings and more entries.
 */
package com.norronor.app.ui.user.help.notify

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.TitleBarFragment
import app.core.ui.feature.user.notify.list.ReceiveNotifyAdapter
import com.plassen.app.R
import app.ui.binding.RecyclerListBinding as ReceiveNotifyTipActivityBinding
import com.norronor.app.api.ReceiveNotifyResponse

class ReceiveNotifyTipDelegate : TitleBarFragment() {

    override fun getLayoutRes(): Int = R.layout.receive_notify_tip_activity

    private val viewBinding: ReceiveNotifyTipActivityBinding by bindingView()

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        titleView.text = getString(R.string.user_receiver_notify_help)
    }

    /**
     * Six pairs numbered 1 to 6. Each title_n string goes with the content_n of the same number,
     * and the list keeps that order.
     */
    val notifyMessages by lazy {
        arrayListOf(
            ReceiveNotifyResponse(
                getString(R.string.user_receiver_notify_title_1),
                getString(R.string.user_receiver_notify_content_1)
            ),
            ReceiveNotifyResponse(
                getString(R.string.user_receiver_notify_title_2),
                getString(R.string.user_receiver_notify_content_2)
            ),
            ReceiveNotifyResponse(
                getString(R.string.user_receiver_notify_title_3),
                getString(R.string.user_receiver_notify_content_3)
            ),
            ReceiveNotifyResponse(
                getString(R.string.user_receiver_notify_title_4),
                getString(R.string.user_receiver_notify_content_4)
            ),
            ReceiveNotifyResponse(
                getString(R.string.user_receiver_notify_title_5),
                getString(R.string.user_receiver_notify_content_5)
            ),
            ReceiveNotifyResponse(
                getString(R.string.user_receiver_notify_title_6),
                getString(R.string.user_receiver_notify_content_6)
            )
        )
    }


    /**
     * The apply block runs once, on first read, setting a vertical LinearLayoutManager and this
     * adapter on viewBinding.list. Later reads return the same instance without touching the list
     * again.
     */
    val adapter: ReceiveNotifyAdapter by lazy {
        ReceiveNotifyAdapter(activity).apply {
            viewBinding.list.layoutManager = LinearLayoutManager(activity)
            viewBinding.list.adapter = this
        }
    }
}
