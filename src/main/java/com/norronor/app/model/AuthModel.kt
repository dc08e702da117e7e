/*
 * Wraps the account API calls for login, profile, avatar, feedback and account cancellation, and
 * exposes each call's outcome through its own LiveData pair. Each public method passes a target
 * MutableLiveData and a block that returns an InfoResult to launch from AppModel. Login and
 * user-info fetches save the user's id, phone, avatar and a JSON copy of the user record in
 * LocalStorage. Logout clears those keys and the token, then signals SignedOutState and AppDroid.
 */
package com.norronor.app.model

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.norronor.app.AppDroid
import com.norronor.app.api.CancelApplyRequest
import com.norronor.app.api.FeedbackRequest
import com.norronor.app.api.PersonalInfo
import com.norronor.app.api.SignInRequest
import com.norronor.app.api.UserInfo
import com.norronor.app.base.api.AppModel
import com.norronor.app.base.framework.InfoResult
import com.norronor.app.util.LocalStorage
import remote.PersonalApi
import app.keyword.state.SignedOutState
import app.keyword.state.AccountDeleteResultState

class AuthModel : AppModel() {

    /**
     * Each MutableLiveData is paired with a LiveData-typed reference to the same object, so
     * observers get a read-only type while the model can still set values.
     */
    val sendCodeResult = MutableLiveData<InfoResult<*>>()
    val sendCodeResultLiveData = sendCodeResult as LiveData<InfoResult<*>>

    val userInfoResult = MutableLiveData<InfoResult<UserInfo>>()
    val userInfoResultLiveData = userInfoResult as LiveData<InfoResult<UserInfo>>

    val personalInfoResult = MutableLiveData<InfoResult<PersonalInfo>>()
    val personalInfoResultLiveData = personalInfoResult as LiveData<InfoResult<PersonalInfo>>

    val avatarResult = MutableLiveData<InfoResult<String>>()
    val avatarResultLiveData = avatarResult as LiveData<InfoResult<String>>

    val cancelReasonsResult = MutableLiveData<InfoResult<List<String>>>()
    val cancelReasonsResultLiveData = cancelReasonsResult as LiveData<InfoResult<List<String>>>

    val cancelCodeResult = MutableLiveData<InfoResult<List<String>>>()
    val cancelCodeResultLiveData = cancelCodeResult as LiveData<InfoResult<List<String>>>

    val cancelApplyResult = MutableLiveData<InfoResult<String>>()
    val cancelApplyResultLiveData = cancelApplyResult as LiveData<InfoResult<String>>

    val feedbackResult = MutableLiveData<InfoResult<*>>()
    val feedbackResultLiveData = feedbackResult as LiveData<InfoResult<*>>

    /**
     * The lazy delegate creates the service on the first API call rather than when the model is
     * constructed.
     */
    private val authApi: PersonalApi by lazy {
        createService(PersonalApi::class.java)
    }

    /**
     * On success this writes three single fields plus the whole record as JSON. On failure it
     * removes only the token, leaving the other stored keys in place, and calls onLogout.
     */
    private fun saveUserInfo(result: InfoResult<*>) {
        if (result.isSuccess) {
            LocalStorage.putString("key_user_id", (result.data as UserInfo?)?.id)
            LocalStorage.putString("key_phone", (result.data as UserInfo?)?.phone)
            LocalStorage.putString("key_avatar", (result.data as UserInfo?)?.avatar)
            LocalStorage.kv.putString("key_user_info", Gson().toJson(result.data!!))
        } else {
            LocalStorage.remove("key_token")
            AppDroid.getInstance().onLogout()
        }
    }

    /**
     * This removes every key that signIn and saveUserInfo write before it posts true to
     * SignedOutState.
     */
    fun logout() {
        LocalStorage.remove("key_user_id")
        LocalStorage.remove("key_token")
        LocalStorage.remove("key_phone")
        LocalStorage.remove("key_user_info")
        LocalStorage.remove("key_avatar")
        SignedOutState.event.postValue(true)
        AppDroid.getInstance().onLogout()
    }

    fun sendCode(phone: String) = launch(sendCodeResult) { authApi.sendAuthCode(phone) }

    /**
     * The token and the user are saved only when the login succeeds; a wrong code leaves the
     * session as it was.
     */
    fun signIn(phone: String, code: String) = launch(userInfoResult) {
        val result = authApi.phoneLogin(SignInRequest(phone, code))
        if (result.isSuccess) {
            LocalStorage.putString("key_token", result.data?.token)
            saveUserInfo(result)
        }
        result
    }

    fun userInfo() = launch(userInfoResult) {
        val result = authApi.getUserInfo()
        // saveUserInfo runs only when a phone is present. A response with no data or an empty
        // phone therefore never reaches its failure branch, so the token is kept.
        if (!TextUtils.isEmpty(result.data?.phone))
            saveUserInfo(result)
        result
    }

    fun personInfo() = launch(personalInfoResult) { authApi.getPersonalCenter() }
    fun updateAvatar(avatar: String) = launch(avatarResult) {
        // The cast lets data be replaced with a String.
        @Suppress("UNCHECKED_CAST")
        val result = authApi.updateAvatar(avatar) as InfoResult<String>
        // On success the published data becomes the avatar that was sent. For example,
        // updateAvatar("a.png") yields data "a.png" whatever the server returned.
        if (result.isSuccess)
            result.data = avatar
        result
    }

    fun feedback(content: String) = launch(feedbackResult) { authApi.submitFeedback(FeedbackRequest(content)) }
    fun getCancelReasons() = launch(cancelReasonsResult) { authApi.getCancelReasons() }
    fun cancelSendCode() = launch(cancelCodeResult) { authApi.sendCancelCode() }
    fun cancelApply(reason: String, code: String) = launch(cancelApplyResult) {
        val result = authApi.applyCancel(CancelApplyRequest(reason, code))
        // Only a successful cancellation posts its data to AccountDeleteResultState.
        // cancelApplyResult receives the result either way.
        if (result.isSuccess)
            AccountDeleteResultState.event.postValue(result.data)
        result
    }
}
