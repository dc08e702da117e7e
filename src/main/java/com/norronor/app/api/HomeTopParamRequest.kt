/*
 * Each TopParamInfo pairs a parameter code, possibly null, with its topSort position.
 */
package com.norronor.app.api

import com.norronor.app.base.api.BaseRequest

/** The parameters pinned to the home screen, in their order. */
data class HomeTopParamRequest(val params: List<TopParamInfo>) : BaseRequest()

data class TopParamInfo(val code: String?, val topSort: Int)
