/*
 * Holds one biller's settings, built either from a JSON object or rebuilt from a Parcel, and
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must list the nine fields in the same order and types, or each read lands on the wrong value.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.getBoolean
import app.utils.getString
import h.a.a as JsonObject

data class BillerInfo(
    var billerId: String = "",
    var param: String = "{}",
    var transferType: String = "",
    var transferTypeName: String = "",
    var suspendTransferType: String = "",
    var isInquiry: Boolean = false,
    var billerGroup: String = "",
    var paymentMethodId: String = "",
    var sofId: String = ""
) : Parcelable {
    /**
     * Fills six fields from the JSON object; transferTypeName, paymentMethodId and sofId keep
     * their "" defaults here.
     */
    constructor(data: JsonObject) : this() {
        billerId = getString(data, "billerId")
        param = getString(data, "param")
        transferType = getString(data, "transferType")
        suspendTransferType = getString(data, "suspendTransferType")
        isInquiry = getBoolean(data, "isInquiry")
        billerGroup = getString(data, "billerGroup")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(billerId)
        parcel.writeString(param)
        parcel.writeString(transferType)
        parcel.writeString(transferTypeName)
        parcel.writeString(suspendTransferType)
        // The boolean travels as an Int, 1 for true and 0 for false, and is turned back by
        // readInt() != 0.
        parcel.writeInt(if (isInquiry) 1 else 0)
        parcel.writeString(billerGroup)
        parcel.writeString(paymentMethodId)
        parcel.writeString(sofId)
    }


    companion object CREATOR : Parcelable.Creator<BillerInfo> {

        /**
         * Each readString is forced non-null with !!, which holds because writeToParcel writes
         * only non-null String properties.
         */
        override fun createFromParcel(parcel: Parcel): BillerInfo {
            // Read back in the same order as writeToParcel
            return BillerInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BillerInfo?> {
            return Array(size) { null }
        }
    }

}
