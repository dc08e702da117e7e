/*
 * Carries an attachment id and url as a Parcelable; writeToParcel writes the two strings in the
 * order CREATOR reads them back.
 */
package com.norronor.app.api

import android.os.Parcel
import android.os.Parcelable

data class Attach(val id: String, val url: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(url)
        }
    }

    companion object CREATOR :
        Parcelable.Creator<Attach> {
        override fun createFromParcel(parcel: Parcel): Attach {
            // Both reads use !!, so a parcel with a null in either slot throws
            // NullPointerException.
            return Attach(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Attach?> {
            return arrayOfNulls(size)
        }
    }
}
