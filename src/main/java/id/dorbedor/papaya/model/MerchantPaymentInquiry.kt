/*
 * Holds one merchant payment inquiry as mutable string fields plus a reserved flag, and carries it
 * between Android components as a Parcelable. Values come from the primary constructor's defaults,
 * or from a parsed object through the PaymentPresenter helpers in the secondary constructor.
 * writeToParcel and createFromParcel agree on one positional layout: status, the flag as an int,
 * then the thirteen remaining strings in declaration order. Adding, removing or reordering a
 * property means changing both methods the same way.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as JsonObject

import app.utils.PaymentPresenter

data class MerchantPaymentInquiry(
    var status: String = "",
    var isReserved: Boolean = false,
    var localTransactionTime: String = "",
    var apiKey: String = "",
    var tipAmount: String = "",
    var credentials: String = "",
    var additional: String = "",
    var localTransactionDate: String = "",
    var invoiceId: String = "",
    var settlementDate: String = "",
    var type: String = "",
    var paidAmount: String = "",
    var traceAuditNumber: String = "",
    var merchantName: String = "",
    var jsonMerchantPaymentInquiry: String = ""
) : Parcelable {
    /**
     * Only status and isReserved come from the top level. The other twelve fields are read from
     * the nested "param" object, which is looked up once and reused.
     */
    constructor(data: JsonObject) : this() {
        this.status = PaymentPresenter.getString(data, "status")
        this.isReserved = PaymentPresenter.getBoolean(data, "isReserved")
        val jsonParam = PaymentPresenter.getJsonObject(data, "param")
        this.localTransactionTime = PaymentPresenter.getString(jsonParam, "localTransactionTime")
        this.apiKey = PaymentPresenter.getString(jsonParam, "apiKey")
        this.tipAmount = PaymentPresenter.getString(jsonParam, "tipAmount")
        this.credentials = PaymentPresenter.getString(jsonParam, "credentials")
        this.additional = PaymentPresenter.getString(jsonParam, "additional")
        this.localTransactionDate = PaymentPresenter.getString(jsonParam, "localTransactionDate")
        this.invoiceId = PaymentPresenter.getString(jsonParam, "invoiceId")
        this.settlementDate = PaymentPresenter.getString(jsonParam, "settlementDate")
        this.type = PaymentPresenter.getString(jsonParam, "type")
        this.paidAmount = PaymentPresenter.getString(jsonParam, "paidAmount")
        this.traceAuditNumber = PaymentPresenter.getString(jsonParam, "traceAuditNumber")
        this.merchantName = PaymentPresenter.getString(jsonParam, "merchantName")
        // Keeps the string form of the nested param object, not of the whole input, so status and
        // isReserved are not part of this text.
        this.jsonMerchantPaymentInquiry = jsonParam.toString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(status)
            // Parcel has no boolean write here, so the flag is stored as 1 or 0; createFromParcel
            // turns any nonzero int back into true.
            writeInt(if (isReserved) 1 else 0)

            writeString(localTransactionTime)
            writeString(apiKey)
            writeString(tipAmount)
            writeString(credentials)
            writeString(additional)
            writeString(localTransactionDate)
            writeString(invoiceId)
            writeString(settlementDate)
            writeString(type)
            writeString(paidAmount)
            writeString(traceAuditNumber)
            writeString(merchantName)

            writeString(jsonMerchantPaymentInquiry)
        }
    }

    /**
     * Reads values in the exact order writeToParcel wrote them and passes them positionally to the
     * primary constructor. Each !! throws NullPointerException if a string slot reads back null.
     */
    companion object CREATOR : Parcelable.Creator<MerchantPaymentInquiry> {
        override fun createFromParcel(parcel: Parcel): MerchantPaymentInquiry {
            return with(parcel){
                MerchantPaymentInquiry(
                    readString()!!, readInt() != 0,

                    readString()!!,readString()!!,readString()!!,readString()!!,readString()!!,
                    readString()!!,readString()!!,readString()!!,readString()!!,readString()!!,

                    readString()!!,readString()!!,readString()!!
                )
            }
        }

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<MerchantPaymentInquiry?> {
            return arrayOfNulls(size)
        }
    }
}
