package com.pelrolor.govpn.aidl

import android.os.Parcel
import android.os.Parcelable

/** Traffic of one connection: rates in bytes per second, totals in bytes. */
data class TrafficStats(
        val txRate: Long = 0,
        val rxRate: Long = 0,
        val txTotal: Long = 0,
        val rxTotal: Long = 0) : Parcelable {

    // Reads the four longs in the order writeToParcel writes them.
    private constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(txRate)
        parcel.writeLong(rxRate)
        parcel.writeLong(txTotal)
        parcel.writeLong(rxTotal)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrafficStats> = object : Parcelable.Creator<TrafficStats> {
            override fun createFromParcel(parcel: Parcel) = TrafficStats(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TrafficStats>(size)
        }
    }
}
