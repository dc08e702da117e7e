/*
 * Pairs an integer type with an optional map POI so both can travel through a Parcel. The POI is
 * written with writeParcelable and read back using this class's class loader, in the same order it
 * was written.
 */
package com.norronor.app.model.bean

import android.os.Parcel
import android.os.Parcelable

import com.amap.api.services.core.PoiItem

data class PointBean(
    var type: Int,
    var poi: PoiItem?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable(PointBean::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeParcelable(poi, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PointBean> {
        override fun createFromParcel(parcel: Parcel): PointBean {
            return PointBean(parcel)
        }

        override fun newArray(size: Int): Array<PointBean?> {
            return arrayOfNulls(size)
        }
    }
}
