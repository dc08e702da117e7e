/*
 * Sends the equipment code and last remark to the map activation endpoint and posts the outcome
 * into a private LiveData through the inherited launch. The service is created on the first call.
 */
package com.norronor.app.model

import androidx.lifecycle.MutableLiveData
import com.norronor.app.api.GaodeAuthRequest
import com.norronor.app.base.api.AppModel
import com.norronor.app.base.framework.InfoResult
import app.api.auth.AmapAuthApi

class GaodeAuthModel : AppModel() {

    private val gaodeAuthApi: AmapAuthApi by lazy {
        createService(AmapAuthApi::class.java)
    }

    private val authData = MutableLiveData<InfoResult<*>>()

    fun gaodeAuthPost(equipmentCode: String, lastRemark: String) {
        launch(result = authData, runCode = {
            gaodeAuthApi.activateAmap(GaodeAuthRequest(equipmentCode, lastRemark))
        })
    }
}
