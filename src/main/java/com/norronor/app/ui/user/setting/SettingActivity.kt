/*
 * Runs the settings screen, whose rows open agreement pages, about, account deletion and logout.
 * Agreement texts other than the privacy page are fetched by key through commonModel, and a
 * loading state is shown first. The result comes back through propertyLiveData, observed in
 * onInitData, to showAgreement. That method clears the loading state, picks a title by key and
 * opens the content in a web view. Logout calls authModel and restarts the app at sign-in.
 */
package com.norronor.app.ui.user.setting

import android.content.Intent
import android.view.View
import app.ui.ext.getViewModel
import app.settings.SettingDelegate
import app.ui.base.PermissionFragment
import com.plassen.app.R
import com.norronor.app.model.AuthModel
import com.norronor.app.model.CommonModel
import com.norronor.app.ui.user.aboutus.AboutUsActivity
import com.norronor.app.ui.user.delete.AccountDeleteActivity
import com.norronor.app.ui.user.login.SignInActivity
import androidx.lifecycle.Observer
import app.core.frame.mvp.base.observer.ObserverWrapper
import com.norronor.app.api.Property
import com.norronor.app.base.framework.InfoResult
import com.norronor.app.ui.common.webview.WebViewActivity

class SettingActivity : PermissionFragment<SettingDelegate>() {
    override fun getDelegateClass(): Class<SettingDelegate> = SettingDelegate::class.java

    private val authModel: AuthModel by lazy { getViewModel(AuthModel::class.java) }
    private val commonModel: CommonModel by lazy { getViewModel(CommonModel::class.java) }

    override fun onInitData() {
        super.onInitData()
        // Both rows share one handler, which tells them apart by view id.
        delegate.setOnClickListeners(
            viewIds = *intArrayOf(R.id.llUserAgreement, R.id.llPrivacyAgreement),
            listener = ::onUserAgreementClick
        )
        delegate.setOnClickListeners(
            viewIds = *intArrayOf(
                R.id.llPersonalInformationCollect,
                R.id.llPersonalInformationShare,
                R.id.llAppPermissions
            ),
            listener = ::onPersonalInfoClick
        )
        delegate.setOnClickListeners(viewIds = *intArrayOf(R.id.llCancellation), listener = ::onCancellationClick)
        delegate.setOnClickListeners(viewIds = *intArrayOf(R.id.llAboutUs), listener = ::onAboutUsClick)
        delegate.setOnClickListeners(viewIds = *intArrayOf(R.id.btnLogout), listener = ::onLogoutClick)
        commonModel.propertyLiveData.observe(this, ObserverWrapper(this, Observer { showAgreement(it) }))
    }

    private fun onAboutUsClick(view: View) {
        startActivity(Intent(this, AboutUsActivity::class.java))
    }

    /** The same pages as the user tab's rows: the service agreement from the server, the privacy page by its address. */
    private fun onUserAgreementClick(view: View) {
        // The privacy page opens from a fixed address without a fetch, so no loading state is
        // shown.
        if (view.id == R.id.llPrivacyAgreement) {
            WebViewActivity.startWithUrl(this, getString(R.string.user_privacy_agreement), "http://app.example/privacy.html")
        } else {
            delegate.showLoading(null)
            commonModel.getProperty("user-service-agreement")
        }
    }

    private fun onPersonalInfoClick(view: View) {
        // Loading is shown before the switch. Each of the three registered ids starts a fetch, and
        // its result cancels the loading state in showAgreement.
        delegate.showLoading(null)
        when (view.id) {
            R.id.llPersonalInformationCollect -> commonModel.getProperty("personal-collect")
            R.id.llPersonalInformationShare -> commonModel.getProperty("personal-share")
            R.id.llAppPermissions -> commonModel.getProperty("app-permission-desc")
        }
    }

    private fun onCancellationClick(view: View) {
        startActivity(Intent(this, AccountDeleteActivity::class.java))
    }

    /** Opens the agreement that arrived, titled as on the user tab. */
    private fun showAgreement(result: InfoResult<Property>) {
        delegate.cancelLoading()
        // A failed fetch shows its message and opens nothing.
        if (!result.isSuccess) {
            showToast(result.msg)
            return
        }
        // Unknown or null keys return here, after loading has already been cancelled above.
        val title = when (result.data?.propertyKey) {
            "user-service-agreement" -> getString(R.string.user_user_agreement)
            "personal-collect" -> getString(R.string.user_personal_collect)
            "personal-share" -> getString(R.string.user_personal_share)
            "app-permission-desc" -> getString(R.string.user_app_permission_desc)
            else -> return
        }
        // A null value opens the page with empty content.
        WebViewActivity.startWithData(this, title, result.data?.propertyValue ?: "")
    }

    private fun onLogoutClick(view: View) {
        authModel.logout()
        val intent = Intent(this, SignInActivity::class.java)
        // Clearing the task removes this screen and the rest of the back stack, so Back from
        // sign-in cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }
}
