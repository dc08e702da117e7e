/*
 * Sign-in body: the phone number and the code sent with it.
 */
package com.norronor.app.api

import com.norronor.app.base.api.BaseRequest

data class SignInRequest(val phone: String, val code: String) : BaseRequest()
