/*
 * Base view model that runs service calls on viewModelScope and turns failures into error
 * InfoResults rather than thrown exceptions. launch posts its outcome to a LiveData, first passing
 * the result through resultHandler, which may cause one rerun of the same call. remote is the
 * suspend form for composing calls and returns the error result in place of T. The companion picks
 * the debug or release host, and a system property can override the base URL that serviceUrl
 * returns.
 */
package com.norronor.app.base.api

import androidx.lifecycle.viewModelScope

import com.norronor.app.base.framework.InfoResult

import androidx.lifecycle.MutableLiveData

import app.util.AppUtils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import app.core.AppCore
import app.core.framework.model.BaseViewModel
import app.core.framework.model.ResultInterceptor
import app.core.util.EnvUtil
import app.core.util.LogUtil

open class AppModel : BaseViewModel(null) {
    /**
     * Optional; when it is null, launch posts the first result unchanged.
     */
    @JvmField
    var resultHandler: ResultInterceptor<InfoResult<*>, InfoResult<*>>? = null

    /**
     * Delegates to baseUrl, which reads the property on each call, so a value set later still
     * applies; a trailing slash is trimmed, so "x/" becomes "x".
     */
    override fun serviceUrl(): String = baseUrl

    /** Runs [runCode] on the model's scope and sets its result, or the error as code "-1", on [result]. */
    @Suppress("UNCHECKED_CAST")
    fun launch(result: MutableLiveData<*>, runCode: suspend () -> InfoResult<*>) {
        viewModelScope.launch {
            try {
                var data: InfoResult<*> = runCode()
                resultHandler?.let {
                    if (it.shouldHandle(data)) {
                        //############是否再次调用
                        if (it.shouldRetry(it.handle()))
                            // At most one rerun happens, and its result is posted even if the
                            // handler would flag it again.
                            data = runCode()
                    }
                }
                (result as MutableLiveData<Any?>).setValue(data)
            } catch (e: Exception) {
                // Failures from runCode or from the handler end up here and are posted as code
                // "-1" with a message built from the app context.
                LogUtil.logError(e)
                // throws when the application instance has not been set
                AppCore.getInstance()!!
                (result as MutableLiveData<Any?>).setValue(InfoResult<Any?>("-1", AppUtils.failureMessage(AppCore.appContext, e)))
            }

        }
    }

    /** Runs one service call; a failure comes back as an InfoResult with code "-1" and the error text. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : InfoResult<*>> remote(call: suspend () -> T): T = try {
        call()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops instead of being reported as a
        // failed call.
        throw e
    } catch (e: Exception) {
        LogUtil.logError(e)
        // The cast is unchecked, so the caller gets a plain InfoResult typed as T and must check
        // the error code before reading subclass fields.
        InfoResult<Any?>(InfoResult.ERROR_CODE_CLIENT_INNER, AppUtils.failureMessage(AppCore.appContext, e)) as T
    }

    companion object {
        @JvmField
        val apiHost = if (EnvUtil.isDebug()) "http://203.0.113.10" else "https://app.example"
        @JvmField
        val gatewayHost = if (EnvUtil.isDebug()) "https://dev-gateway.example" else "https://api.example"
        @JvmField
        val instance: AppModel? = null

        /** The API root: the setting app.api.base when given (tests and the start point it at the stand-in), else apiHost. */
        @JvmStatic
        val baseUrl: String
            get() = System.getProperty("app.api.base")?.trimEnd('/') ?: apiHost
    }
}
