/*
 * Request payload holding a reason and a code, built on BaseRequest.
 */
package com.norronor.app.api

import com.norronor.app.base.api.BaseRequest

data class CancelApplyRequest(val reason: String, val code: String) : BaseRequest()
