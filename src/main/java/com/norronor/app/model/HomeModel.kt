package com.norronor.app.model

import androidx.lifecycle.LiveData
import com.norronor.app.api.DeviceConfig
import com.norronor.app.api.DeviceInfo
import com.norronor.app.api.DeviceParamInfo
import com.norronor.app.api.HomeTopParamRequest
import com.norronor.app.base.api.AppModel
import com.norronor.app.base.framework.InfoResult
import app.keyword.state.EnabledState
import app.keyword.state.LoadingState
import app.keyword.state.VisibleState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import remote.DeviceApi

class HomeModel : AppModel() {
    /**
     * Built on first use, so the service is not created until a request runs.
     */
    private val homeApi by lazy { createService(DeviceApi::class.java) }
    /**
     * 设备列表
     */
    private val _deviceList =  MutableLiveData<InfoResult<List<DeviceInfo>>>()
    val deviceListResult: LiveData<InfoResult<List<DeviceInfo>>> = _deviceList
    fun deviceDashboardList() = viewModelScope.launch {
        _deviceList.postValue(remote { homeApi.getDeviceList() })
    }
    /**
     * 设备参数信息
     */
    private val _deviceParamList =  MutableLiveData<InfoResult<List<DeviceParamInfo>>>()
    val paramListResult: LiveData<InfoResult<List<DeviceParamInfo>>> = _deviceParamList
    fun deviceParamList(deviceId: String) = viewModelScope.launch {
         _deviceParamList.postValue(remote {
             // On success every parameter's valueShow is overwritten with "--" before the list
             // reaches deviceParamList. Failed results pass through unchanged.
             homeApi.getDeviceData(deviceId).also { result ->
                 if (result.isSuccess) {
                     // show a placeholder for every parameter value
                     result.data?.forEach { it.valueShow = "--" }
                 }
             }
         })
    }
    /**
     * Home操作后返回结果
     */
    private val _genericResult =  MutableLiveData<InfoResult<*>>()
    val genericResult: LiveData<InfoResult<*>> = _genericResult

    private val _objectResult =  MutableLiveData<InfoResult<Any>>()
    val addDeviceResult: LiveData<InfoResult<Any>> = _objectResult

    private val _pendingResult =  MutableLiveData<InfoResult<*>>()

    private val _actionResult =  MutableLiveData<InfoResult<*>>()
    val unbindResult: LiveData<InfoResult<*>> = _actionResult

    /**
     * The response goes to genericResult; success is also passed on, as true to
     * LoadingState.instance.
     */
    fun deviceTopParamUpdate(body: HomeTopParamRequest) = viewModelScope.launch {
        _genericResult.value = remote {
            homeApi.setHomeTop(body).also {
                when (it.isSuccess) {
                    true -> LoadingState.instance.postValue(true)
                    else -> {}
                }
            }
        }
    }
     /**
      * The response goes to addDeviceResult; success also signals EnabledState.instance.
      */
     fun deviceAdd(deviceNo: String, productId: String) = viewModelScope.launch {
         _objectResult.value = remote {
             homeApi.updateDeviceConfig(deviceNo, DeviceConfig("", "", productId)).also {
                 when (it.isSuccess) {
                     true -> EnabledState.instance.postValue(true)
                     else -> {}
                 }
             }
         }
     }
    /**
     * The response goes to unbindResult; success also signals VisibleState.instance.
     */
    fun deviceDelete(equCode: String) = viewModelScope.launch {
        _actionResult.value = remote {
            homeApi.deleteDevice(equCode).also {
                when (it.isSuccess) {
                    true -> VisibleState.instance.postValue(true)
                    else -> {}
                }
            }
        }
    }
}
