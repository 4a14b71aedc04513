/*
 * Holds a bank destination entry plus transfer details, built from a JSON object or restored from
 * a Parcel. The JSON constructor sets six fields, so accountName, noRek, amount and message stay
 * empty unless assigned later. writeToParcel and Creator must keep the ten values in the primary
 * constructor's parameter order.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as JsonObject

import app.utils.booleanValue
import app.utils.stringValue

data class BankInfo(
    var description: String = "",
    var destination: String = "",
    var destinationId: String = "",
    var id: String = "",
    var isEnable: Boolean = false,
    var title: String = "",
    var accountName: String = "",
    var noRek: String = "",
    var amount: String = "",
    var message: String = ""
) : Parcelable {

    constructor(data: JsonObject) : this() {
        description = data.stringValue("description")
        destination = data.stringValue("destination")
        destinationId = data.stringValue("destinationId")
        id = data.stringValue("id")
        isEnable = data.booleanValue("isEnable")
        title = data.stringValue("title")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(description)
            writeString(destination)
            writeString(destinationId)
            writeString(id)
            // isEnable travels as an int, 1 for true and 0 for false; Creator treats any nonzero
            // value as true.
            writeInt(if (isEnable) 1 else 0)
            writeString(title)
            writeString(accountName)
            writeString(noRek)
            writeString(amount)
            writeString(message)
        }
    }

    class Creator : Parcelable.Creator<BankInfo> {
        /**
         * The fifth value read is the isEnable int, matching writeToParcel; any null string makes
         * !! throw.
         */
        override fun createFromParcel(parcel: Parcel) = BankInfo(parcel.readString()!!,
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readInt() != 0, parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<BankInfo?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BankInfo> = Creator()
    }
}
