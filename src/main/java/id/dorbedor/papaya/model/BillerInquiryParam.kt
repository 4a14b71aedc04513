/*
 * Holds the twelve string fields of a biller inquiry and lets them travel inside an Android
 * Parcel. An instance comes from the default constructor, from the secondary constructor that
 * looks up each field by name in a Data object, or from CREATOR, which rebuilds it from a Parcel.
 * Parcel values are positional, so writeToParcel and createFromParcel must keep the same field
 * order.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.PaymentPresenter
import h.a.a as Data

data class BillerInquiryParam(
        var fee: String = ""
        ,var amount: String = ""
        ,var suspendTransferType: String = ""
        ,var traceNumber: String = ""
        ,var param: String = ""
        ,var token: String = ""
        ,var transferType: String = ""
        ,var msisdn: String = ""
        ,var billerId: String = ""
        ,var credentials: String = ""
        ,var type: String = ""
        ,var sequenceNumber: String = ""
) : Parcelable {
    /**
     * Delegating to this() first sets every field to an empty string, then each one is overwritten
     * with PaymentPresenter.getString's result for the key matching the field's name.
     */
    constructor(data: Data) : this() {
            fee = PaymentPresenter.getString(data, "fee")
            amount = PaymentPresenter.getString(data, "amount")
            suspendTransferType = PaymentPresenter.getString(data, "suspendTransferType")
            traceNumber = PaymentPresenter.getString(data, "traceNumber")
            param = PaymentPresenter.getString(data, "param")
            token = PaymentPresenter.getString(data, "token")
            transferType = PaymentPresenter.getString(data, "transferType")
            msisdn = PaymentPresenter.getString(data, "msisdn")
            billerId = PaymentPresenter.getString(data, "billerId")
            credentials = PaymentPresenter.getString(data, "credentials")
            type = PaymentPresenter.getString(data, "type")
            sequenceNumber = PaymentPresenter.getString(data, "sequenceNumber")
    }

    /**
     * Writes fields in primary-constructor order; adding or reordering a field here without
     * matching createFromParcel shifts every later value, e.g. amount would be read back as fee.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fee)
        parcel.writeString(amount)
        parcel.writeString(suspendTransferType)
        parcel.writeString(traceNumber)
        parcel.writeString(param)
        parcel.writeString(token)
        parcel.writeString(transferType)
        parcel.writeString(msisdn)
        parcel.writeString(billerId)
        parcel.writeString(credentials)
        parcel.writeString(type)
        parcel.writeString(sequenceNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android finds it as the static CREATOR field when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<BillerInquiryParam> {
        override fun createFromParcel(parcel: Parcel): BillerInquiryParam {
            // The twelve reads feed the primary constructor positionally; !! throws
            // NullPointerException if any read string is null.
            return BillerInquiryParam(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        /**
         * Returns size slots, all null.
         */
        override fun newArray(size: Int): Array<BillerInquiryParam?> {
            return arrayOfNulls(size)
        }
    }
}
