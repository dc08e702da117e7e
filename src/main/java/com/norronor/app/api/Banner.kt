/*
 * Holds a banner's url, optional link data with its description, and a form string, and can be
 * passed as a Parcelable or through Java serialization. Every field is nullable, so nulls
 * round-trip through the parcel unchanged.
 */
package com.norronor.app.api

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Banner(
    val url: String?,
    val linkData: String? = null,
    val linkDataDesc: String? = null,
    val form: String?
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(linkData)
        dest.writeString(linkDataDesc)
        dest.writeString(form)
    }

    companion object CREATOR :
        Parcelable.Creator<Banner> {
        override fun createFromParcel(parcel: Parcel): Banner {
            // Reads follow the write order url, linkData, linkDataDesc, form; because all four are
            // strings, a mismatch would silently swap fields.
            return Banner(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Banner?> {
            return arrayOfNulls(size)
        }
    }
}
