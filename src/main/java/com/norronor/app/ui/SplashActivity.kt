/*
 * Decides where the app goes at launch. It first requires the stored privacy-agreement flag. It
 * then sends the user to sign-in when no token or phone is stored, and otherwise requests user
 * info and routes on the result. The observer on the user-info LiveData is registered before any
 * request is made, so the result of authModel.userInfo() reaches navigateAfterAuth, which closes
 * this screen.
 */
package com.norronor.app.ui

import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import app.core.frame.mvp.base.observer.ObserverWrapper
import app.ui.base.PermissionFragment
import app.ui.dialog.ConfirmDialog
import app.ui.ext.getViewModel

import com.norronor.app.base.framework.InfoResult
import com.norronor.app.model.AuthModel
import com.norronor.app.ui.tab.MainTabActivity
import com.norronor.app.ui.user.login.SignInActivity
import com.norronor.app.ui.user.privacy.PrivacyDialog
import com.norronor.app.util.LocalStorage

class SplashActivity : PermissionFragment<SplashDelegate>() {
    private val uiHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val authModel: AuthModel by lazy { getViewModel(AuthModel::class.java) }

    companion object {
        /**
         * Handles the user-info result: it calls cancelLoading on the delegate, opens the main
         * tabs on success and sign-in otherwise, and finishes the splash in both cases so Back
         * does not return here.
         */
        private fun navigateAfterAuth(activity: SplashActivity, result: InfoResult<*>) {
            activity.delegate.cancelLoading()
            if (result.isSuccess()) {
                activity.startActivity(Intent(activity, MainTabActivity::class.java))
            } else {
                activity.startActivity(Intent(activity, SignInActivity::class.java))
            }
            activity.finish()
        }

        private fun onPrivacyAgreed(activity: SplashActivity) {
            // 隐私协议同意后继续启动流程
            activity.navigateNext()
        }
    }

    override fun getDelegateClass(): Class<SplashDelegate>
            = SplashDelegate::class.java

    override fun onInitData() {
        super.onInitData()
        
        // Swipe-back is turned off so the splash cannot be dismissed by gesture before routing.
        swipeBackHelper.swipeBackLayout.setEnableGesture(false)
        authModel.userInfoResultLiveData.observe(this, ObserverWrapper(this, Observer<InfoResult<*>> { result ->
            navigateAfterAuth(this, result)
        }))
        
        // 检查隐私协议是否同意
        val hasAgreed = LocalStorage.instance.kv.getBoolean("key_agree_privacy", false)
        if (!hasAgreed) {
            // 尚未同意隐私协议，显示隐私协议弹窗
            val privacyDialog = PrivacyDialog()
            privacyDialog.show(supportFragmentManager, "PrivacyDialog")
            privacyDialog.listener = object : ConfirmDialog.Callback {
                override fun onConfirm(dialog: DialogFragment?) {
                    dialog?.dismiss()
                    // 标记已同意隐私协议
                    LocalStorage.instance.putBoolean("key_agree_privacy", true)
                    // 同意后继续启动流程
                    onPrivacyAgreed(this@SplashActivity)
                }

                // Declining closes the splash without storing the flag, so the privacy dialog is
                // shown again on the next launch.
                override fun onCancel(dialog: DialogFragment?) {
                    dialog?.dismiss()
                    // 不同意隐私协议，结束当前页面
                    this@SplashActivity.finish()
                }
            }
        } else {
            // 已同意隐私协议，直接进入启动流程
            navigateNext()
        }
    }

    private fun navigateNext() {
        val token = LocalStorage.instance.getString("key_token")
        val phone = LocalStorage.instance.getString("key_phone")
        // Both values are needed. If either is null or empty, the user-info request is skipped and
        // the user goes straight to sign-in.
        if(token.isNullOrEmpty()||phone.isNullOrEmpty()){
            startActivity(Intent(this,SignInActivity::class.java))
            finish()
        }else{
            // The result comes back through the observer registered in onInitData, not from this
            // call.
            authModel.userInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        uiHandler.removeCallbacksAndMessages(null)
    }
}
