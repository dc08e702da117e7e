/*
 * Carries a device code, network name, password, IP address and BSSID as one value that can be
 * passed between Android components through a Parcel; the five strings are written and read back
 * in one fixed order.
 */
package com.norronor.bean

import android.os.Parcel
import android.os.Parcelable

data class WifiConfig(val deviceCode: String, val ssid: String, val pass: String, val ip: String, val bssid: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deviceCode)
        out.writeString(ssid)
        out.writeString(pass)
        out.writeString(ip)
        out.writeString(bssid)
    }

    companion object CREATOR : Parcelable.Creator<WifiConfig> {
        override fun createFromParcel(parcel: Parcel): WifiConfig {
            // The order of reads must match writeToParcel exactly, and any null string read from
            // the parcel throws a NullPointerException.
            return WifiConfig(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<WifiConfig?> {
            return arrayOfNulls(size)
        }
    }
}
