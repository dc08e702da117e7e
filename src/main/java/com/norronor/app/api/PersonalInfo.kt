package com.norronor.app.api

/** The personal centre: profile and the devices bound to the account. */
data class PersonalInfo(
    val avatar: String?,
    val phone: String?,
    val registerTime: String?,
    val devices: List<DeviceInfo>?
)
