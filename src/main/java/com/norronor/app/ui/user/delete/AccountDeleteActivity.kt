/*
 * Runs account deletion as three panels on the delegate's layout. On start it requests the
 * cancellation reasons for the list. The shared button first moves a chosen reason to the second
 * panel, then opens the verification screen with that reason. A string posted to the deletion
 * result state switches to the final panel. The agreement link fetches a stored property and opens
 * it in a web view, and the back key steps from the second panel to the first. Each request shows
 * the loading indicator, and its result observer cancels it.
 */
package com.norronor.app.ui.user.delete

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Observer
import com.plassen.app.R
import com.norronor.app.api.Property
import com.norronor.app.base.framework.InfoResult
import app.ui.base.PermissionFragment
import app.keyword.state.AccountDeleteResultState
import com.norronor.app.model.AuthModel
import com.norronor.app.model.CommonModel
import com.norronor.app.ui.common.webview.WebViewActivity
import com.norronor.app.ui.user.delete.verify.AccountDeleteVerifyActivity
import app.ui.ext.getViewModel
import app.ui.user.delete.AccountDeleteItemClickListener
import app.core.frame.mvp.base.observer.ObserverWrapper

/**
 * 注销账号
 */
class AccountDeleteActivity : PermissionFragment<AccountDeleteDelegate>() {

    private val authModel by lazy { getViewModel(AuthModel::class.java) }

    private val commonModel by lazy { getViewModel(CommonModel::class.java) }

    public override fun onInitData() {
        super.onInitData()

        // Any posted result text shows only the third panel with that text and hides the shared
        // button, leaving the confirm button, which closes the screen.
        AccountDeleteResultState.instance.observe(this, ObserverWrapper(this, Observer<String> {
            viewDelegate.run {
                step1View.visibility = View.GONE
                step2View.visibility = View.GONE
                step3View.visibility = View.VISIBLE
                viewBinding.step3.tvResult.text = it
                viewBinding.btnNext.visibility = View.GONE
            }
        }))

        viewDelegate.setOnClickListeners(View.OnClickListener {
            // In the second panel the last list entry counts as the free-text option. With four
            // reasons, position 3 sends the typed text and position 1 sends the adapter's item 1.
            if (viewDelegate.isStep2Showing()) {
                //下一步
                val reason = if (
                    viewDelegate.reasonAdapter.selectedPosition == viewDelegate.reasonAdapter.itemCount - 1
                ) {
                    //其他原因
                    viewDelegate.viewBinding.step1.etOtherReason.text.toString()
                } else {
                    viewDelegate.reasonAdapter.getItem(viewDelegate.reasonAdapter.selectedPosition)
                }
                val intent = Intent(this, AccountDeleteVerifyActivity::class.java)
                intent.putExtra("reason", reason)
                startActivity(intent)
            } else if (viewDelegate.reasonAdapter.selectedPosition >= 0) {
                // This branch runs only once some reason is selected (position 0 or more), and the
                // button turns red and reads next.
                viewDelegate.run {
                    step1View.visibility = View.GONE
                    step2View.visibility = View.VISIBLE
                    step3View.visibility = View.GONE
                    viewBinding.btnNext.setBackgroundResource(R.drawable.common_confirm_red_selector_bg)
                    viewBinding.btnNext.text = getString(R.string.common_next)
                }
            }
        }, R.id.btnNext)
        viewDelegate.setOnClickListeners(View.OnClickListener {
            // The loading shown here is cancelled by the property observer below, on success or
            // failure.
            viewDelegate.showLoading(null)
            commonModel.getProperty("account-cancellation-agreement")
        }, R.id.tvService)
        viewDelegate.setOnClickListeners(View.OnClickListener {
            finish()
        }, R.id.btnConfirm)

        viewDelegate.viewBinding.step1.rvReason.addOnItemTouchListener(
            AccountDeleteItemClickListener(
                this
            )
        )
        viewDelegate.viewBinding.step1.etOtherReason.addTextChangedListener(OtherReasonWatcher(this))
        authModel.cancelReasonsResultLiveData.observe(this, ObserverWrapper(this, Observer<InfoResult<*>> {
            viewDelegate.cancelLoading()
            if (it.isSuccess) {
                // The returned data is cast to a list of strings and becomes the adapter's source.
                viewDelegate.reasonAdapter.dataSource = it.data as MutableList<String>?
            } else {
                showToast(it.msg)
            }
        }))
        commonModel.propertyLiveData.observe(this, ObserverWrapper(this, Observer<InfoResult<*>> {
            viewDelegate.cancelLoading()
            if (it.isSuccess) {
                // A missing property or value still opens the web view, with an empty string as
                // its data.
                val value = (it.data as Property?)?.propertyValue ?: ""
                val title = getString(R.string.user_account_delete_account_agree_tips2)
                startActivity(
                    Intent(this, WebViewActivity::class.java)
                        .putExtra("title", title)
                        .putExtra("data", value)
                )
            } else {
                showToast(it.msg)
            }
        }))
        // The request is issued after the observers above are attached, and the reasons observer
        // cancels this loading.
        viewDelegate.showLoading(null)
        authModel.getCancelReasons()
    }

    /**
     * Back in the second panel restores the first panel with the normal button style and submit
     * text, and consumes the key. In any other panel, or for any other key, default handling
     * applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewDelegate.isStep2Showing()) {
                viewDelegate.run {
                    step1View.visibility = View.VISIBLE
                    step2View.visibility = View.GONE
                    step3View.visibility = View.GONE
                    viewBinding.btnNext.setBackgroundResource(R.drawable.common_confirm_selector_bg)
                    viewBinding.btnNext.text = getString(R.string.common_submit)
                }
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun getDelegateClass(): Class<AccountDeleteDelegate> {
        return AccountDeleteDelegate::class.java
    }
}
