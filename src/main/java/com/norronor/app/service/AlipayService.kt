/*
 * Starts an Alipay payment on a coroutine. The blocking PayTask.payV2 call runs on the IO
 * dispatcher, and the UiState mapped from its result is then set on the shared StateLiveEvent from
 * the main thread, where observers pick it up.
 */
package com.norronor.app.service

import android.app.Activity

import com.alipay.sdk.app.PayTask

import app.lifecycle.StateLiveEvent
import app.lifecycle.UiState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlipayService{
    fun pay(activity: Activity, orderInfo:String) {
        GlobalScope.launch(Dispatchers.Main) {
            StateLiveEvent.INSTANCE.setValue(withContext(
                        Dispatchers.IO){
                    // A status not listed here, or a missing one, falls into the else branch.
                    when(PayTask(activity).payV2(orderInfo, true)["resultStatus"]){
                        "9000" -> { UiState.EmptyState.INSTANCE }
                        "8000","6004" -> { UiState.FailureState.INSTANCE }
                        "6002" -> {  UiState.SuccessState.INSTANCE }
                        "6001" -> {  UiState.IdleState.INSTANCE }
                        else -> { UiState.LoadingState.INSTANCE }
                    }
                }
            )
        }
    }

}
