package com.norronor.app.api

/** The signed-in user, as phone-login and userInfo return it; token comes with phone-login. */
data class UserInfo(val id: String?, val phone: String?, val avatar: String?, val token: String?)
