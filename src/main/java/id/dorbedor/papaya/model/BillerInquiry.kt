/*
 * Holds a biller inquiry result (scalar settings, a nested parameter object and two lists of
 * receipt and biller fields), built from a JSON object or rebuilt from a Parcel. Nested
 * BillerInquiryParam, ReceiptField and BillerField values are written inline with their own
 * writeToParcel and read back through their CREATOR. Each of those classes must therefore read
 * exactly what it writes, or every later field is misread. Each list is preceded by its size so
 * the reader knows how many entries to consume.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.getArray
import app.utils.getBoolean
import app.utils.getObject
import app.utils.getString
import h.a.a as JsonObject

data class BillerInquiry(
    var billerGroup: String = "",
    var suspendTransferType: String = "",
    var status: String = "",
    var param: BillerInquiryParam = BillerInquiryParam(),
    var transferType: String = "",
    var receiptFields: ArrayList<ReceiptField> = ArrayList(),
    var isReserved: Boolean = false,
    var fields: ArrayList<BillerField> = ArrayList(),
    var paymentMethodId: String = "",
    var sofId: String = "",
    var paramString: String = ""
) : Parcelable {
    /**
     * paymentMethodId and sofId are not set from JSON and stay "".
     */
    constructor(data: JsonObject) : this() {
        billerGroup = getString(data, "billerGroup")
        suspendTransferType = getString(data, "suspendTransferType")
        status = getString(data, "status")
        param = BillerInquiryParam(getObject(data, "param"))
        transferType = getString(data, "transferType")
        // Builds a fresh list with one ReceiptField per array entry; an empty array leaves an
        // empty list.
        receiptFields = ArrayList<ReceiptField>().apply {
            for (rf in getArray(data, "receiptFields")) {
                add(ReceiptField(rf))
            }
        }
        isReserved = getBoolean(data, "isReserved")
        fields = ArrayList<BillerField>().apply {
            for (field in getArray(data, "fields")) {
                add(BillerField(field))
            }
        }
        // The "param" entry is also kept as a plain string
        paramString = getString(data, "param")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(billerGroup)
        parcel.writeString(suspendTransferType)
        parcel.writeString(status)
        param.writeToParcel(parcel, 0)
        parcel.writeString(transferType)
        // With two receipt fields the parcel gets 2 followed by both entries' data, and
        // createFromParcel then loops exactly twice.
        parcel.writeInt(receiptFields.size)
        for (rf in receiptFields) {
            rf.writeToParcel(parcel, 0)
        }
        parcel.writeInt(if (isReserved) 1 else 0)
        parcel.writeInt(fields.size)
        for (field in fields) {
            field.writeToParcel(parcel, 0)
        }
        parcel.writeString(paymentMethodId)
        parcel.writeString(sofId)
        parcel.writeString(paramString)
    }

    companion object CREATOR : Parcelable.Creator<BillerInquiry> {

        override fun createFromParcel(parcel: Parcel): BillerInquiry {
            // Read back in the same order as writeToParcel
            val billerGroup = parcel.readString()!!
            val suspendTransferType = parcel.readString()!!
            val status = parcel.readString()!!
            // Reads the nested param at the same position writeToParcel wrote it, between status
            // and transferType.
            val param = BillerInquiryParam.CREATOR.createFromParcel(parcel)
            val transferType = parcel.readString()!!
            val receiptCount = parcel.readInt()
            val receiptFields = ArrayList<ReceiptField>(receiptCount)
            repeat(receiptCount) {
                receiptFields.add(ReceiptField.CREATOR.createFromParcel(parcel))
            }
            // isReserved sits between the two lists, so it is read only after every receipt field
            // has been consumed.
            val isReserved = parcel.readInt() != 0
            val fieldCount = parcel.readInt()
            val fields = ArrayList<BillerField>(fieldCount)
            repeat(fieldCount) {
                fields.add(BillerField.CREATOR.createFromParcel(parcel))
            }
            val paymentMethodId = parcel.readString()!!
            val sofId = parcel.readString()!!
            // paramString is the last value written, so it is also read last.
            val paramString = parcel.readString()!!
            return BillerInquiry(
                billerGroup,
                suspendTransferType,
                status,
                param,
                transferType,
                receiptFields,
                isReserved,
                fields,
                paymentMethodId,
                sofId,
                paramString
            )
        }

        override fun newArray(size: Int): Array<BillerInquiry?> {
            return Array(size) { null }
        }
    }

}
