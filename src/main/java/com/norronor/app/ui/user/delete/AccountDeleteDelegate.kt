/*
 * Holds the account-deletion views for the activity: a binding cached in the fragment's tag, the
 * three step panels found by id inside their included layouts, and a reason adapter attached to
 * the list on first access. Handling the intent sets the title and the phone tip. The activity
 * reads isStep2Showing to decide what the shared button and the back key do.
 */
package com.norronor.app.ui.user.delete

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.plassen.app.R
import com.yummo.app.databinding.AccountDeleteActivityBinding
import app.ui.base.TitleBarFragment
import app.ui.swipe.StringUtils
import app.ui.user.delete.AccountDeleteAdapter
import com.norronor.app.util.LocalStorage

class AccountDeleteDelegate : TitleBarFragment() {

    // Reuses the cached binding, otherwise binds the first child of the root layout
    val viewBinding by lazy {
        var cached = tag as AccountDeleteActivityBinding?
        if (cached == null) {
            cached = AccountDeleteActivityBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, content.getChildAt(0)) as AccountDeleteActivityBinding
            tag = cached
        }
        cached
    }

    /**
     * Each lookup throws if the id is absent from its included layout.
     */
    val step1View by lazy { viewBinding.step1.root.findViewById<View>(R.id.step1)!! }
    val step2View by lazy { viewBinding.step2.root.findViewById<View>(R.id.step2)!! }
    val step3View by lazy { viewBinding.step3.root.findViewById<View>(R.id.step3)!! }

    /**
     * The first access also gives the reason list a vertical linear layout manager and this
     * adapter.
     */
    val reasonAdapter by lazy {
        AccountDeleteAdapter(activity).apply {
            viewBinding.step1.rvReason.layoutManager = LinearLayoutManager(activity)
            viewBinding.step1.rvReason.adapter = this
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.account_delete_activity
    }

    @SuppressLint("SetTextI18n")
    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        titleView.text = getString(R.string.user_account_delete)
        // Without a stored phone the tip keeps its layout text. With one, it shows the masked
        // number.
        LocalStorage.getString("key_phone")?.let {
            viewBinding.step2.tvTips.text = getString(R.string.user_account_delete_account_tips, StringUtils.maskPhone(it))
        }
    }

    fun isStep2Showing(): Boolean {
        return step2View.visibility == View.VISIBLE
    }
}
