/*
 * Holds one biller payment result and moves it two ways: it is built from a DataNode tree by keyed
 * lookups, or rebuilt from a Parcel that writeToParcel produced. The Parcel constructor and
 * writeToParcel must keep the same field order, because the stream holds values only, with no
 * keys. Each list goes into the stream as a count followed by that many ReceiptField records, and
 * each boolean goes in as an int. Android unmarshals through CREATOR, which passes the Parcel to
 * the Parcel constructor.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as DataNode

import app.utils.booleanValue
import app.utils.objectList
import app.utils.stringValue

data class BillerPayment(
    var responseCode: String = "",
    var transferTypeDescription: String = "",
    var status: String = "",
    var description: ArrayList<ReceiptField> = arrayListOf<ReceiptField>(),
    var transactionNumber: String = "",
    var transferTypeId: String = "",
    var transactionStatus: String = "",
    var transactionDate: String = "",
    var transferTypeName: String = "",
    var isOpen: Boolean = false,
    var isNeedReceiptInquiry: Boolean = false,
    var type: String = "",
    var receiptFields: ArrayList<ReceiptField> = arrayListOf<ReceiptField>()
):Parcelable {
    constructor(p: Parcel) : this() {
        // The !! throws if a null string was written, but writeToParcel only writes these non-null
        // String properties, so a matching write never trips it.
        responseCode = p.readString()!!
        transferTypeDescription = p.readString()!!
        status = p.readString()!!
        // The count must be read before the elements, so a count of 2 means exactly two
        // ReceiptField records come before transactionNumber.
        val description_size = p.readInt()
        description = ArrayList<ReceiptField>(description_size)
        for (i in 0 until description_size) {
            // Each ReceiptField must read exactly what its own writeToParcel wrote, or every later
            // field in this object reads shifted data.
            description.add(ReceiptField.CREATOR.createFromParcel(p))
        }
        transactionNumber = p.readString()!!
        transferTypeId = p.readString()!!
        transactionStatus = p.readString()!!
        transactionDate = p.readString()!!
        transferTypeName = p.readString()!!
        // Any nonzero int reads as true, and writeToParcel only ever writes 1 or 0.
        isOpen = p.readInt()!=0
        isNeedReceiptInquiry = p.readInt()!=0
        type = p.readString()!!
        val receiptFields_size = p.readInt()
        receiptFields = ArrayList<ReceiptField>(receiptFields_size)
        for (i in 0 until receiptFields_size) {
            receiptFields.add(ReceiptField.CREATOR.createFromParcel(p))
        }
    }

    // receiptFields is not read from the data and keeps its default
    constructor(data: DataNode) : this() {
        responseCode = data.stringValue("responseCode")
        transferTypeDescription = data.stringValue("transferTypeDescription")
        status = data.stringValue("status")
        // Each object under "description" becomes one ReceiptField, in list order.
        description = arrayListOf<ReceiptField>().apply {
            addAll(data.objectList("description").map { ReceiptField(it) })
        }
        transactionNumber = data.stringValue("transactionNumber")
        transferTypeId = data.stringValue("transferTypeId")
        transactionStatus = data.stringValue("transactionStatus")
        transactionDate = data.stringValue("transactionDate")
        transferTypeName = data.stringValue("transferTypeName")
        isOpen = data.booleanValue("isOpen")
        // The key here is "needReceiptInquiry", not the property's name.
        isNeedReceiptInquiry = data.booleanValue("needReceiptInquiry")
        type = data.stringValue("type")
    }

    /**
     * The write order must match the Parcel constructor step for step, so a new field needs a read
     * and a write at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(responseCode)
        parcel.writeString(transferTypeDescription)
        parcel.writeString(status)
        parcel.writeInt(description.size)
        description.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeString(transactionNumber)
        parcel.writeString(transferTypeId)
        parcel.writeString(transactionStatus)
        parcel.writeString(transactionDate)
        parcel.writeString(transferTypeName)
        parcel.writeInt(if (isOpen) 1 else 0)
        parcel.writeInt(if (isNeedReceiptInquiry) 1 else 0)
        parcel.writeString(type)
        parcel.writeInt(receiptFields.size)
        receiptFields.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    /**
     * Returning 0 declares that no file descriptors are in the parceled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android requires
     * of every Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<BillerPayment> {
        override fun createFromParcel(parcel: Parcel): BillerPayment {
            return BillerPayment(parcel)
        }

        override fun newArray(size: Int): Array<BillerPayment?> {
            return arrayOfNulls(size)
        }
    }


}
