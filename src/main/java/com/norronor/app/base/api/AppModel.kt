package com.norronor.app.base.api

import androidx.lifecycle.viewModelScope

import com.norronor.app.base.framework.InfoResult

import androidx.lifecycle.MutableLiveData

import e.x.t

import kotlinx.coroutines.launch

import app.core.AppCore
import app.core.framework.model.BaseViewModel
import app.core.framework.model.ResultInterceptor
import app.core.util.EnvUtil
import app.core.util.LogUtil

class AppModel : BaseViewModel(null) {
    @JvmField
    var resultHandler: ResultInterceptor<InfoResult<*>, InfoResult<*>>? = null

    @Suppress("UNCHECKED_CAST")
    fun launch(liveData: MutableLiveData<*>, api: suspend () -> InfoResult<*>) {
        viewModelScope.launch {
            try {
                var data: InfoResult<*> = api()
                resultHandler?.let {
                    if (it.shouldHandle(data)) {
                        var arg = it.handle()
                        //############是否再次调用
                        if (it.shouldRetry(arg))
                            data = api()
                    }
                }
                (liveData as MutableLiveData<Any?>).setValue(data)
            } catch (e: Exception) {
                LogUtil.logError(e)
                // throws when the application instance has not been set
                AppCore.getInstance()!!
                var e1 = t.t0(AppCore.appContext, e)
                (liveData as MutableLiveData<Any?>).setValue(InfoResult("-1", e1))
            }

        }
    }

    companion object {
        @JvmField
        val apiHost = if (EnvUtil.isDebug()) "http://203.0.113.10" else "http://app.example"
        @JvmField
        val gatewayHost = if (EnvUtil.isDebug()) "https://dev-gateway.example" else "http://api.example"
        @JvmField
        val instance: AppModel? = null
    }
}
