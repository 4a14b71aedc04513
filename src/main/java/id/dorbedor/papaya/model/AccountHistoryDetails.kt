/*
 * Models one account history entry with receipt fields and a nested Transfer, filled either from
 * an `a` object or from a Parcel. The `a`-based constructor takes most values from keys of the
 * same name, derives value by scanning description, and builds fields from the description array.
 * The Parcel path writes and reads the thirteen properties in declaration order, with the boolean
 * stored as an int and fields as a count followed by entries. Reordering a write without the
 * matching read would shift every later field.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a

import app.utils.readArray
import app.utils.readBoolean
import app.utils.readString

data class AccountHistoryDetails(
    var description: String = "",
    var amount: String = "",
    var status: String = "",
    var transactionNumber: String = "",
    var transferType: String = "",
    var transactionDate: String = "",
    var transferTypeName: String = "",
    var transferTypeDescription: String = "",
    var type: String = "",
    var needReceiptInquiry: Boolean = false,
    var value: String = "",
    var fields: ArrayList<ReceiptField> = arrayListOf(),
    var transfer: Transfer = Transfer()
) : Parcelable {

    constructor(data: a) : this() {
        description = data.readString("description")
        // value comes from the description entry whose field is "id"
        val jsonArray = a(description)
        // The first entry whose field starts with "id" in any case wins, so "ID" or "idNumber"
        // both match. If nothing matches, value keeps its empty default.
        for(i in 0 until jsonArray.c()){
            val jsonField = jsonArray.i(i)
            if(jsonField.readString("field").startsWith("id", ignoreCase = true)){
                value = jsonField.readString("value")
                break
            }
        }
        amount = data.readString("amount")
        status = data.readString("status")
        transactionNumber = data.readString("transactionNumber")
        transferType = data.readString("transferType")
        transactionDate = data.readString("transactionDate")
        transferTypeName = data.readString("transferTypeName")
        transferTypeDescription = data.readString("transferTypeDescription")
        type = data.readString("type")
        needReceiptInquiry = data.readBoolean("needReceiptInquiry")
        // The description key is read a second time, here as an array, so fields and value come
        // from the same source.
        fields = ArrayList<ReceiptField>().apply {
            data.readArray("description").mapTo(this){
                ReceiptField(it)
            }
        }

        transfer  = Transfer(data.l("transfer"))
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(amount)
        parcel.writeString(status)
        parcel.writeString(transactionNumber)
        parcel.writeString(transferType)
        parcel.writeString(transactionDate)
        parcel.writeString(transferTypeName)
        parcel.writeString(transferTypeDescription)
        parcel.writeString(type)
        // Stored as 1 or 0; CREATOR turns any non-zero int back into true.
        parcel.writeInt(if (needReceiptInquiry) 1 else 0)
        // value is parceled even though the `a` path derives it, so an unpacked copy keeps it
        // without scanning description again.
        parcel.writeString(value)
        // Count first, then each ReceiptField in list order; an empty list writes just 0.
        parcel.writeInt(fields.size)
        fields.forEach{
            it.writeToParcel(parcel, 0)
        }
        // Transfer is written last, matching its last position in CREATOR.
        transfer.writeToParcel(parcel,0)

    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountHistoryDetails> = object : Parcelable.Creator<AccountHistoryDetails> {
            override fun createFromParcel(parcel: Parcel): AccountHistoryDetails {
                return AccountHistoryDetails(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0 ,
                    parcel.readString()!!,
                    ArrayList<ReceiptField>().apply {
                        // The count is read once before the loop, and that many ReceiptField
                        // records are consumed before Transfer reads its part.
                        for (i in 0 until parcel.readInt())
                            this.add(ReceiptField.CREATOR.createFromParcel(parcel))
                    },
                    Transfer.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<AccountHistoryDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
