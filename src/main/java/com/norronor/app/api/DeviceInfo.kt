/*
 * Describes a device by id, model, product number, picture, code and Wi-Fi and BLE SSIDs, and is
 * passed between components as a Parcelable. writeToParcel and CREATOR share one seven-field
 * order. productNo and both SSIDs are mutable, so holders can update them in place.
 */
package com.norronor.app.api

import android.os.Parcel
import android.os.Parcelable
import app.ui.swipe.StringUtils

data class DeviceInfo(
    val id: String,
    val deviceModel: String?,
    var productNo: String?,
    val picture: String?,
    val deviceCode: String,
    var wifiSsid: String?,
    var bleSsid: String?
) : Parcelable {

    // Model name followed by the last four characters of the device code in parentheses
    fun getDeviceName(): String {
        // Codes under five characters are shown whole, so model "X1" with code "AB12" gives
        // "X1(AB12)", while code "ZZ98765" keeps only "(8765)".
        return StringUtils.defaultIfBlank(
            deviceModel,
            ""
        ) + "(" + (if (deviceCode.length < 5) deviceCode else deviceCode.substring(deviceCode.length - 4)) + ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(deviceModel)
            writeString(productNo)
            writeString(picture)
            writeString(deviceCode)
            writeString(wifiSsid)
            writeString(bleSsid)
        }
    }

    companion object CREATOR :
        Parcelable.Creator<DeviceInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceInfo {
            // id and deviceCode, the first and fifth strings, are read with !!, so a null in
            // either slot throws.
            return DeviceInfo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<DeviceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
