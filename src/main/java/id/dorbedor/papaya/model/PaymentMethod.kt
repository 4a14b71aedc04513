/*
 * Holds a list of payment method entries plus an add flag and a linkage string, built either from
 * a parsed record through PaymentPresenter or from a Parcel. writeToParcel and createFromParcel
 * must keep one field order: entry count, each entry, the flag, then the string. Each entry is
 * written and read by PaymentMethodData's own parcel methods, so the nested layout is defined
 * there.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as JsonRecord

import app.utils.PaymentPresenter

@Suppress("SpellCheckingInspection")
data class PaymentMethod(
    var data: ArrayList<PaymentMethodData> = ArrayList(),
    var enableAdd: Boolean = false,
    var urlLinkage: String = ""
) : Parcelable {

    constructor(jsonObject: JsonRecord) : this() {

        //parse paymentMethods
        data = PaymentPresenter.getArray(jsonObject, "paymentMethods").mapTo(ArrayList()) { PaymentMethodData(it) }

        //parse enableAdd
        enableAdd = PaymentPresenter.getBoolean(jsonObject, "enableAdd")

        //parse urlLinkage
        urlLinkage = PaymentPresenter.getString(jsonObject, "urlLinkage")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The count goes first so the reader knows how many entries follow; two entries write
            // 2 and then both entries' fields.
            writeInt(data.size)
            data.forEach {
                it.writeToParcel(this, 0)
            }
            // The flag is stored as 1 or 0, and any nonzero value reads back as true.
            writeInt(if (enableAdd) 1 else 0)
            writeString(urlLinkage)
        }
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethod> {
        override fun createFromParcel(parcel: Parcel): PaymentMethod {
            // The count must be read before the entries, matching the write order.
            val size = parcel.readInt()

            val data = ArrayList<PaymentMethodData>().apply {
                repeat(size) {
                    add(PaymentMethodData.createFromParcel(parcel))
                }
            }

            val enableAdd = parcel.readInt() != 0
            val urlLinage = parcel.readString()

            // The `!!` throws if the string slot in the parcel holds null.
            return PaymentMethod(
                data,
                enableAdd,
                urlLinage!!
            )
        }

        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}
