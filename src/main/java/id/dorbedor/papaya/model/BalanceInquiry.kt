/*
 * Holds a balance inquiry result as three strings, filled either from a JSON object by key or from
 * a Parcel. writeToParcel writes the fields in declaration order, and Creator reads them back in
 * that same order into the primary constructor, so the two must change together.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as JsonObject

import app.utils.stringValue

data class BalanceInquiry(
    var accountBalance: String = "",
    var status: String = "",
    var description: String = ""
) : Parcelable {

    /**
     * Each JSON key matches its property name, and each value is read through stringValue.
     */
    constructor(data: JsonObject) : this() {
        accountBalance = data.stringValue("accountBalance")
        status = data.stringValue("status")
        description = data.stringValue("description")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(accountBalance)
            writeString(status)
            writeString(description)
        }
    }

    class Creator : Parcelable.Creator<BalanceInquiry> {
        /**
         * Reads three strings by position; any null string makes !! throw.
         */
        override fun createFromParcel(parcel: Parcel) = BalanceInquiry(parcel.readString()!!,
            parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<BalanceInquiry?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BalanceInquiry> = Creator()
    }
}
