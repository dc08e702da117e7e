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
import app.keyword.state.ErrorState
import app.keyword.state.StringState

class AuthModel : AppModel() {

    val commonResult = MutableLiveData<InfoResult<*>>()
    /**
     * Read-only view of the same object; observers cannot post through it.
     */
    val commonResultLiveData = commonResult as LiveData<InfoResult<*>>

    val userInfoResult = MutableLiveData<InfoResult<UserInfo>>()
    val userInfoResultLiveData = userInfoResult as LiveData<InfoResult<UserInfo>>

    val personalInfoResult = MutableLiveData<InfoResult<PersonalInfo>>()
    val personalInfoResultLiveData = personalInfoResult as LiveData<InfoResult<PersonalInfo>>

    val stringResult = MutableLiveData<InfoResult<String>>()
    val stringResultLiveData = stringResult as LiveData<InfoResult<String>>

    val listResult = MutableLiveData<InfoResult<List<String>>>()
    val listResultLiveData = listResult as LiveData<InfoResult<List<String>>>

    val cancelReasonsResult = MutableLiveData<InfoResult<List<String>>>()
    val cancelReasonsResultLiveData = cancelReasonsResult as LiveData<InfoResult<List<String>>>

    val avatarResult = MutableLiveData<InfoResult<String>>()
    val avatarResultLiveData = avatarResult as LiveData<InfoResult<String>>

    val actionResult = MutableLiveData<InfoResult<*>>()
    val actionResultLiveData = actionResult as LiveData<InfoResult<*>>

    /**
     * Built on first use, not when the model is created.
     */
    private val authApi: PersonalApi by lazy {
        createService(PersonalApi::class.java) as PersonalApi
    }

    /**
     * On success, stores the UserInfo fields and the JSON of the whole object; this assumes data
     * is a non-null UserInfo. On any failure, drops the token and logs out.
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

    fun logout() {
        LocalStorage.remove("key_user_id")
        LocalStorage.remove("key_token")
        LocalStorage.remove("key_phone")
        LocalStorage.remove("key_user_info")
        LocalStorage.remove("key_avatar")
        ErrorState.event.postValue(true)
        AppDroid.getInstance().onLogout()
    }

    fun sendCode(phone: String) = launch(commonResult) { authApi.sendAuthCode(phone) }

    /**
     * The token and the user are saved only when the login succeeds; a wrong code leaves the
     * session as it was.
     */
    fun signIn(phone: String, code: String) = launch(userInfoResult) {
        val result = authApi.phoneLogin(SignInRequest(phone, code))
        if (result.isSuccess) {
            LocalStorage.putString("key_token", (result.data as UserInfo?)?.token)
            saveUserInfo(result)
        }
        result
    }

    fun userInfo() = launch(userInfoResult) {
        val result = authApi.getUserInfo()
        // Only a result carrying a non-empty phone reaches saveUserInfo. A failed or phone-less
        // response never clears the token or triggers logout here.
        if (!TextUtils.isEmpty((result.data as UserInfo?)?.phone))
            saveUserInfo(result)
        result
    }

    fun personInfo() = launch(personalInfoResult) { authApi.getPersonalCenter() }
    fun updateAvatar(avatar: String) = launch(stringResult) {
        @Suppress("UNCHECKED_CAST")
        val result = authApi.updateAvatar(avatar) as InfoResult<String>
        // On success, data is replaced with the avatar string that was sent, so observers get the
        // value just set.
        if (result.isSuccess)
            result.data = avatar
        result
    }

    fun feedBack(content: String) = launch(actionResult) { authApi.submitFeedback(FeedbackRequest(content)) }
    fun getCancelReasons() = launch(listResult) { authApi.getCancelReasons() }
    fun cancelSendCode() = launch(cancelReasonsResult) { authApi.sendCancelCode() }
    fun cancelApply(reason: String, code: String) = launch(avatarResult) {
        val result = authApi.applyCancel(CancelApplyRequest(reason, code))
        if (result.isSuccess)
            StringState.event.postValue(result.data)
        result
    }
}
