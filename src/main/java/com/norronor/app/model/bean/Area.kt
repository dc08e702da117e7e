/*
 * Holds one node of a region tree that can be sent between Android components through a Parcel and
 * shown in a picker wheel by its name. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them, and children are written and read recursively.
 */
package com.norronor.app.model.bean

import android.os.Parcel
import android.os.Parcelable

import com.contrarywind.interfaces.IPickerViewData

import java.util.ArrayList

data class Area(
    val id: String,
    val name: String,
    val pid: String?,
    val children: List<Area>?
) : Parcelable , IPickerViewData {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        if(parcel.readInt() == 0){
            null
        }else{
            ArrayList<Area>().apply {
                for (index in 0 until parcel.readInt()) {
                    // Each child is read with the same constructor, so nested levels of any depth
                    // are restored in the order they were written.
                    add(CREATOR.createFromParcel(parcel))
                }
            }
        }
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(pid)
        children?.apply {
            parcel.writeInt(1)
            parcel.writeInt(size)
            forEach {
                it.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getPickerViewText(): String {
        return name
    }

    companion object CREATOR : Parcelable.Creator<Area> {
        override fun createFromParcel(parcel: Parcel): Area {
            return Area(parcel)
        }

        override fun newArray(size: Int): Array<Area?> {
            return arrayOfNulls(size)
        }
    }
}
