package com.norronor.app.ui.user.setting

import android.content.Intent
import android.view.View
import app.ui.ext.getViewModel
import app.settings.SettingDelegate
import app.ui.base.PermissionFragment
import com.plassen.app.R
import com.norronor.app.model.AuthModel
import com.norronor.app.model.CommonModel
import com.norronor.app.ui.user.login.SignInActivity

class SettingActivity : PermissionFragment<SettingDelegate>() {
    override fun getDelegateClass(): Class<SettingDelegate> = SettingDelegate::class.java

    private val authModel: AuthModel by lazy { getViewModel(AuthModel::class.java) }
    private val commonModel: CommonModel by lazy { getViewModel(CommonModel::class.java) }

    override fun onInitData() {
        super.onInitData()
        // Both agreement rows share one handler, so that handler has to tell them apart by view
        // id.
        delegate.setOnClickListeners(
            viewIds = *arrayOf(R.id.llUserAgreement, R.id.llPrivacyAgreement),
            listener = ::onUserAgreementClick
        )
        // These three rows share one handler that branches on view.id.
        delegate.setOnClickListeners(
            viewIds = *arrayOf(
                R.id.llPersonalInformationCollect,
                R.id.llPersonalInformationShare,
                R.id.llAppPermissions
            ),
            listener = ::onPersonalInfoClick
        )
        delegate.setOnClickListeners(viewIds = *arrayOf(R.id.llCancellation), listener = ::onCancellationClick)
        delegate.setOnClickListeners(viewIds = *arrayOf(R.id.llAboutUs), listener = ::onAboutUsClick)
        delegate.setOnClickListeners(viewIds = *arrayOf(R.id.btnLogout), listener = ::onLogoutClick)
    }

    private fun onAboutUsClick(view: View) {
        delegate.showLoading(null)
    }

    private fun onUserAgreementClick(view: View) {
    }

    private fun onPersonalInfoClick(view: View) {
        // The id is read, but no item has an action yet
        when (view.id) {
        }
    }

    private fun onCancellationClick(view: View) {
    }

    /**
     * Logout runs before the sign-in screen opens. CLEAR_TASK only takes effect together with
     * NEW_TASK, and it empties the task so Back cannot return here.
     */
    private fun onLogoutClick(view: View) {
        authModel.logout()
        val intent = Intent(this, SignInActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }
}
