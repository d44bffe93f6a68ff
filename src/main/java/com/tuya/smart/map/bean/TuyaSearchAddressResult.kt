/*
 * Holds one address search hit with its id, name, address and coordinates, and is Parcelable so it
 * can be passed between Android components.
 */
package com.tuya.smart.map.bean

import android.os.Parcel
import android.os.Parcelable

data class TuyaSearchAddressResult(val poiID: String, val name: String, val address: String, var latitude: Double = 0.0, var longitude: Double = 0.0) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, so changing the order on
     * either side corrupts the result. A null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(poiID)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR for Android to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TuyaSearchAddressResult> {
        override fun createFromParcel(parcel: Parcel): TuyaSearchAddressResult {
            return TuyaSearchAddressResult(parcel)
        }

        override fun newArray(size: Int): Array<TuyaSearchAddressResult?> {
            return arrayOfNulls(size)
        }
    }

}
