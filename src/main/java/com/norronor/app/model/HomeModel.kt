/*
 * Loads device data and runs device operations for the home screen, publishing each server
 * response through LiveData. Each public method launches a coroutine in viewModelScope, calls
 * DeviceApi inside remote, and stores the returned InfoResult in its private MutableLiveData. The
 * pin, add and delete operations also post true to a shared state singleton when they succeed.
 * Observers of those singletons can then react without holding this model.
 */
package com.norronor.app.model

import androidx.lifecycle.LiveData
import com.norronor.app.api.DeviceConfig
import com.norronor.app.api.DeviceInfo
import com.norronor.app.api.DeviceParamInfo
import com.norronor.app.api.HomeTopParamRequest
import com.norronor.app.base.api.AppModel
import com.norronor.app.base.framework.InfoResult
import app.keyword.state.DeviceAddedState
import app.keyword.state.PinnedParamsSavedState
import app.keyword.state.DeviceDeletedState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import remote.DeviceApi

class HomeModel : AppModel() {
    /**
     * The service is created on first use, by whichever method runs first.
     */
    private val homeApi by lazy { createService(DeviceApi::class.java) }
    /**
     * 设备列表
     */
    private val _deviceList =  MutableLiveData<InfoResult<List<DeviceInfo>>>()
    val deviceListResult: LiveData<InfoResult<List<DeviceInfo>>> = _deviceList
    /**
     * Every call starts a new coroutine, so overlapping refreshes publish whichever response
     * arrives last.
     */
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
             // The placeholder is written into each item before the list is published, and only
             // when the call succeeded and data is non-null.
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

    private val _addDeviceResult =  MutableLiveData<InfoResult<Any>>()
    val addDeviceResult: LiveData<InfoResult<Any>> = _addDeviceResult

    private val _pendingResult =  MutableLiveData<InfoResult<*>>()

    private val _unbindResult =  MutableLiveData<InfoResult<*>>()
    val unbindResult: LiveData<InfoResult<*>> = _unbindResult

    /**
     * The response goes to genericResult; success is also passed on, as true to
     * PinnedParamsSavedState.instance.
     */
    fun deviceTopParamUpdate(body: HomeTopParamRequest) = viewModelScope.launch {
        // The singleton is posted inside remote, before this assignment runs. Because postValue
        // delivers later, observers of genericResult may see the response before
        // PinnedParamsSavedState updates.
        _genericResult.value = remote {
            homeApi.setHomeTop(body).also {
                when (it.isSuccess) {
                    true -> PinnedParamsSavedState.instance.postValue(true)
                    else -> {}
                }
            }
        }
    }
     /**
      * The response goes to addDeviceResult; success also signals DeviceAddedState.instance.
      */
     fun deviceAdd(deviceNo: String, productId: String) = viewModelScope.launch {
         _addDeviceResult.value = remote {
             // Only productId carries a value in the config; the first two arguments are empty.
             homeApi.updateDeviceConfig(deviceNo, DeviceConfig("", "", productId)).also {
                 when (it.isSuccess) {
                     true -> DeviceAddedState.instance.postValue(true)
                     else -> {}
                 }
             }
         }
     }
    /**
     * The response goes to unbindResult; success also signals DeviceDeletedState.instance.
     */
    fun deviceDelete(equCode: String) = viewModelScope.launch {
        // A failed delete updates only unbindResult, leaving DeviceDeletedState unchanged.
        _unbindResult.value = remote {
            homeApi.deleteDevice(equCode).also {
                when (it.isSuccess) {
                    true -> DeviceDeletedState.instance.postValue(true)
                    else -> {}
                }
            }
        }
    }
}
