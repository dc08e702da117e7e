/*
 * Holds one device parameter: its code, name, raw and display values, state, icon and unit, plus a
 * sort order, a top flag with its own order and an online flag. It is passed between components as
 * a Parcelable.
 */
package com.norronor.app.api

import android.os.Parcel
import android.os.Parcelable

data class DeviceParamInfo(
    val code: String?,
    val name: String?,
    val value: String?,
    var valueShow: String?,
    val state: String?,
    val icon: String?,
    val unit: String?,
    var sort: Int,
    var top: Boolean,
    var topSort: Int,
    var isOnline: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(name)
        dest.writeString(value)
        dest.writeString(valueShow)
        dest.writeString(state)
        dest.writeString(icon)
        dest.writeString(unit)
        dest.writeInt(sort)
        // Booleans travel as the ints 1 or 0, and CREATOR maps any nonzero value back to true.
        dest.writeInt(if (top) 1 else 0)
        dest.writeInt(topSort)
        dest.writeInt(if (isOnline) 1 else 0)

    }

    companion object CREATOR : Parcelable.Creator<DeviceParamInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceParamInfo {
            // Reads mirror the write order: seven nullable strings, then sort, top, topSort and
            // isOnline, so adding a field means changing both sides in step.
            return DeviceParamInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DeviceParamInfo?> {
            return arrayOfNulls(size)
        }
    }
}
