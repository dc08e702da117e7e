/*
 * Holds a device code, a network name and a password as one value that can be passed between
 * Android components through a Parcel; the three strings are written and read back in the same
 * order.
 */
package com.norronor.bean

import android.os.Parcel
import android.os.Parcelable

data class BleConfig(val deviceCode: String, val ssid: String, val pass: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deviceCode)
        out.writeString(ssid)
        out.writeString(pass)
    }

    companion object CREATOR : Parcelable.Creator<BleConfig> {
        override fun createFromParcel(parcel: Parcel): BleConfig {
            // Reads the strings in the order writeToParcel wrote them, and any null string read
            // here throws.
            return BleConfig(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BleConfig?> {
            return arrayOfNulls(size)
        }
    }
}
