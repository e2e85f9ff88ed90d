package com.effect.incall.bean

import android.os.Parcel
import android.os.Parcelable

/** A collected item ("my collection" mode): the mapid of the content it was made from. */
class WallpaperBean(val mapid: Int) : Parcelable {
    /**
     * Only mapid crosses the parcel, and createFromParcel reads back exactly that one int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(mapid)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WallpaperBean> {
            override fun createFromParcel(p: Parcel) = WallpaperBean(p.readInt())
            override fun newArray(size: Int) = arrayOfNulls<WallpaperBean>(size)
        }
    }
}
