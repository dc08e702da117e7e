/*
 * Drives the profile tab by wiring clicks on the delegate's views to navigation and actions, then
 * rendering view-model results through the delegate's binding. Profile data goes from
 * authModel.personInfo into updatePersonalInfo, which fills the avatar, phone, register date and
 * device list. An avatar change runs pick, crop, upload and save in that order, with loading shown
 * from the upload until the chain ends. Agreement rows fetch a property by key from commonModel,
 * and showAgreement opens its text in a web view under a matching title.
 */
package com.norronor.app.ui.user

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.keyword.state.DeviceAddedState
import app.keyword.state.DeviceDeletedState
import app.ui.base.ResultFragment
import app.ui.ext.getViewModel
import com.plassen.app.R
import com.norronor.app.api.Attach
import com.norronor.app.api.PersonalInfo
import com.norronor.app.api.Property
import com.norronor.app.base.framework.InfoResult
import com.norronor.app.model.AuthModel
import com.norronor.app.model.CommonModel
import com.norronor.app.ui.common.FixStatusBarUCropActivity
import com.norronor.app.ui.common.webview.WebViewActivity
import com.norronor.app.ui.tab.MainTabActivity
import com.norronor.app.ui.user.aboutus.AboutUsActivity
import com.norronor.app.ui.user.delete.AccountDeleteActivity
import com.norronor.app.ui.user.feedback.FeedbackActivity
import com.norronor.app.ui.user.help.HelpCenterActivity
import com.norronor.app.ui.user.login.SignInActivity
import app.util.AppUtils
import app.core.util.showToast
import com.yalantis.ucrop.UCrop
import java.io.File

class UserFragment : ResultFragment<UserDelegate>() {
    override fun getDelegateClass() = UserDelegate::class.java

    /**
     * onActivityResult compares against this value and UCrop.REQUEST_CROP to tell the picker
     * result from the crop result, so the two values must differ.
     */
    private val pickAvatarRequest = 0x2010

    private val authModel: AuthModel by lazy { getViewModel(AuthModel::class.java) }
    private val commonModel: CommonModel by lazy { getViewModel(CommonModel::class.java) }

    override fun onInitData() {
        super.onInitData()
        delegate.setOnClickListeners(
            { switchToHomeTab(it) },
            R.id.tvAddDevice
        )
        delegate.setOnClickListeners({ openFeedback(it) }, R.id.trOpinionFeedback)
        delegate.setOnClickListeners({ openAccountDelete(it) }, R.id.trAccountDelete)
        delegate.setOnClickListeners({ logout(it) }, R.id.btnLogout)
        delegate.setOnClickListeners({ openDeviceScan(it) }, R.id.tvDeviceScan)
        delegate.setOnClickListeners({ openHelpCenter(it) }, R.id.trHelpCenter)
        delegate.setOnClickListeners({ openAboutUs(it) }, R.id.trAboutUs)
        // These four agreement rows share one handler, which picks the property key from the id of
        // the tapped view.
        delegate.setOnClickListeners(
            { onAgreementClicked(it) },
            R.id.llUserAgreement,
            R.id.llPersonalShare,
            R.id.llPersonalCollect,
            R.id.llPermissionDesc
        )
        delegate.setOnClickListeners({ onPrivacyClicked(it) }, R.id.llPrivacyAgreement)
        delegate.setOnClickListeners({ pickAvatar(it) }, R.id.ivAvatar)

        authModel.run {
            observe(personalInfoResultLiveData, ::updatePersonalInfo)
            // Avatar flow: an upload result arrives here, and success triggers updateAvatar, whose
            // result arrives through avatarResultLiveData. Loading is cancelled at whichever step
            // ends the chain.
            observe(commonModel.attachLiveData, ::onAvatarUploaded)
            observe(avatarResultLiveData, ::handleAvatarResult)
        }

        commonModel.run {
            observe(propertyLiveData, ::showAgreement)
        }

        // Adding or deleting a device reloads the whole profile, including the device list.
        observe(DeviceAddedState.liveData, ::onDeviceAdded)
        observe(DeviceDeletedState.liveData, ::onDeviceDeleted)

        // The observers above are registered before this first request, so its result is handled
        // by updatePersonalInfo.
        loadPersonalInfo()
    }

    private fun loadPersonalInfo() {
        authModel.personInfo()
    }

    /**
     * Profile views are filled only on success; a failed result leaves them unchanged and shows no
     * message.
     */
    private fun updatePersonalInfo(result: InfoResult<*>) {
        if (result.isSuccess) {
            val data = result.data as PersonalInfo
            AppUtils.loadImage(
                delegate.activity,
                data.avatar,
                delegate.viewBinding.avatarImage,
                R.drawable.user_default_avatar,
                R.drawable.user_default_avatar
            )
            delegate.viewBinding.phoneText.text = data.phone
            // A null registration time is formatted as an empty string, not as the text null.
            delegate.viewBinding.registerTimeText.text = delegate.getString(
                R.string.user_account_register_date,
                data.registerTime ?: ""
            )

            delegate.deviceAdapter.dataSource = data.devices
            delegate.deviceAdapter.notifyDataSetChanged()

            // Only a non-null empty list counts as empty. devices = [] shows the empty container
            // and hides the list, while devices = null yields false here, so the list stays
            // visible with a null data source.
            val empty = data.devices?.isEmpty() == true
            delegate.viewBinding.deviceEmptyContainer.visibility =
                if (empty) View.VISIBLE else View.GONE
            delegate.viewBinding.recyclerView.visibility =
                if (empty) View.GONE else View.VISIBLE
        }
    }

    /**
     * This is the last step of the avatar chain, and loading is dismissed whatever the outcome. On
     * success, result.data is the saved avatar URL, loaded without the default placeholder that
     * updatePersonalInfo uses.
     */
    private fun handleAvatarResult(result: InfoResult<*>) {
        delegate.cancelLoading()
        if (result.isSuccess) {
            AppUtils.loadImage(
                delegate.activity,
                result.data as String,
                delegate.viewBinding.avatarImage
            )
        } else {
            delegate.showToast(result.msg)
        }
    }

    /**
     * This is the middle step of the avatar chain. On success, the attachment URL goes to
     * updateAvatar and loading stays up. On failure the chain ends here, so loading is cancelled
     * and the message is shown.
     */
    private fun onAvatarUploaded(result: InfoResult<*>) {
        if (result.isSuccess) {
            val attach = result.data as Attach
            authModel.updateAvatar(attach.url)
        } else {
            delegate.cancelLoading()
            delegate.showToast(result.msg)
        }
    }

    /** Avatar flow, first step: pick an image; onActivityResult crops it and uploads the crop. */
    private fun pickAvatar(view: View) {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), pickAvatarRequest)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or crop, or one that returns no intent, ends the flow before any
        // loading is shown.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == pickAvatarRequest) {
            val source = data.data ?: return
            // The timestamp gives each crop its own file in the cache directory.
            val crop = File(requireContext().cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
            val intent = UCrop.of(source, Uri.fromFile(crop)).withAspectRatio(1f, 1f).getIntent(requireContext())
            // setClass changes only the target component of the UCrop intent and keeps its extras,
            // so the crop result still arrives under UCrop.REQUEST_CROP.
            startActivityForResult(intent.setClass(requireContext(), FixStatusBarUCropActivity::class.java), UCrop.REQUEST_CROP)
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // Without an output path, nothing is uploaded and loading is never shown.
            val cropped = UCrop.getOutput(data)?.path ?: return
            // Loading stays up until the avatar is saved, or the upload fails.
            delegate.showLoading(null)
            commonModel.upload(File(cropped))
        }
    }

    private fun openFeedback(view: View) {
        val context = requireActivity()
        context.startActivity(Intent(context, FeedbackActivity::class.java))
    }

    private fun openAccountDelete(view: View) {
        val context = requireActivity()
        context.startActivity(Intent(context, AccountDeleteActivity::class.java))
    }

    private fun logout(view: View) {
        authModel.logout()
        val context = requireActivity()
        val intent = Intent(context, SignInActivity::class.java)
        // These flags start sign-in in a new task and clear the existing one, so Back cannot
        // return to this screen after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    private fun openHelpCenter(view: View) {
        val context = requireActivity()
        context.startActivity(Intent(context, HelpCenterActivity::class.java))
    }

    private fun openAboutUs(view: View) {
        val context = requireActivity()
        context.startActivity(Intent(context, AboutUsActivity::class.java))
    }

    /**
     * The flag value is ignored; any emission reloads the profile.
     */
    private fun onDeviceAdded(added: Boolean?) {
        loadPersonalInfo()
    }

    private fun onDeviceDeleted(deleted: Boolean?) {
        loadPersonalInfo()
    }

    /**
     * Loading started by onAgreementClicked is dismissed first, whatever the outcome. On success,
     * the property key picks a localized title and the property value becomes the page text; on
     * failure, the message is shown as a toast.
     */
    private fun showAgreement(result: InfoResult<*>) {
        delegate.cancelLoading()
        if (result.isSuccess) {
            val data = result.data as Property?
            val text = data?.propertyValue ?: ""
            val title = when (data?.propertyKey) {
                "user-service-agreement" -> getString(R.string.user_user_agreement)
                "privacy-agreement" -> getString(R.string.user_privacy_agreement)
                "personal-collect" -> getString(R.string.user_personal_collect)
                "personal-share" -> getString(R.string.user_personal_share)
                "about-us" -> getString(R.string.user_about_us)
                "app-permission-desc" -> getString(R.string.user_app_permission_desc)
                else -> null
            }
            // A null property or an unrecognised key leaves title null, so no page opens even
            // though the result succeeded.
            if (title != null)
                WebViewActivity.startWithData(requireActivity(), title, text)
        } else {
            showToast(requireActivity(), result.msg)
        }
    }

    /**
     * Shows loading, then requests the property whose key matches the tapped row, and
     * showAgreement later ends the loading. For example, tapping llPersonalShare requests
     * personal-share, whose text opens under the user_personal_share title.
     */
    private fun onAgreementClicked(view: View) {
        delegate.showLoading(null)
        val key = when (view.id) {
            R.id.llPermissionDesc -> "app-permission-desc"
            R.id.llPersonalCollect -> "personal-collect"
            R.id.llPersonalShare -> "personal-share"
            R.id.llPrivacyAgreement -> "privacy-agreement"
            R.id.llUserAgreement -> "user-service-agreement"
            else -> "about-us"
        }
        commonModel.getProperty(key)
    }

    /**
     * Opens a fixed page address straight in the web view, without fetching a property or showing
     * loading.
     */
    private fun onPrivacyClicked(view: View) {
        WebViewActivity.startWithUrl(
            requireContext(),
            getString(R.string.user_privacy_agreement),
            "http://app.example/privacy.html"
        )
    }

    /**
     * The unchecked cast requires the host activity to be a MainTabActivity; any other host, or no
     * host at all, makes it throw. Tab index 0 is then selected.
     */
    private fun switchToHomeTab(view: View) {
        (activity as MainTabActivity).selectTab(0)
    }

    private fun openDeviceScan(view: View) {
        (activity as MainTabActivity).checkBluetooth()
    }
}
