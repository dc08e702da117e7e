package com.norronor.app.api

import com.norronor.app.base.api.BaseRequest

/** Record of a map-navigation licence activation for a device. */
data class GaodeAuthRequest(val equipmentCode: String, val lastRemark: String) : BaseRequest()
