/*
 * Request payload with optional wifiSsid, bleSsid and productId, built on BaseRequest.
 */
package com.norronor.app.api

import com.norronor.app.base.api.BaseRequest

data class DeviceConfig(val wifiSsid: String?, val bleSsid: String?, val productId: String?) :
    BaseRequest()
