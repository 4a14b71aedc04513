/*
 * Describes one payment method: display strings, two integers, an allowed flag and a nested list
 * of details. The record constructor reads each field by key through PaymentPresenter and builds
 * every detail with a reference to this object. Parceling writes the fields in a fixed order, and
 * createFromParcel must read them back in exactly that order. Details are written with their own
 * writeToParcel and read back one by one from the same parcel.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as JsonRecord

import app.utils.PaymentPresenter

@Suppress("SpellCheckingInspection")
data class PaymentMethodData(
    var id: String = "",
    var name: String = "",
    var icon: String = "",
    var iconWhite: String = "",
    var type: String = "",
    var maxAccount: Int = 0,
    var positionIndex: Int = 0,
    var color: String = "",
    var isAllowed: Boolean = false,
    var sof: ArrayList<PaymentMethodDetail> = ArrayList()
) : Parcelable {

    constructor(jsonObject: JsonRecord) : this() {

        //parse id
        id = PaymentPresenter.getString(jsonObject, "id")

        //parse name
        name = PaymentPresenter.getString(jsonObject, "name")

        //parse icon
        icon = PaymentPresenter.getString(jsonObject, "icon")

        //parse iconWhite
        iconWhite = PaymentPresenter.getString(jsonObject, "iconWhite")

        //parse type
        type = PaymentPresenter.getString(jsonObject, "type")

        //parse maxAccount
        maxAccount = PaymentPresenter.getInt(jsonObject, "maxAccount")

        //parse positionIndex
        positionIndex = PaymentPresenter.getInt(jsonObject, "positionIndex")

        //parse color
        color = PaymentPresenter.getString(jsonObject, "color")

        //parse isAllowed
        isAllowed = PaymentPresenter.getBoolean(jsonObject, "isAllowed")

        //parse sourceOfFunds
        sof = PaymentPresenter.getArray(jsonObject, "sourceOfFunds").mapTo(ArrayList()) { PaymentMethodDetail(it, this) }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(name)
            writeString(icon)
            writeString(iconWhite)
            writeString(type)
            writeInt(maxAccount)
            writeInt(positionIndex)
            writeString(color)
            // The flag is stored as 1 or 0, and any nonzero value reads back as true.
            writeInt(if (isAllowed) 1 else 0)
            // The detail count precedes the details so the reader knows how many to read; a count
            // of zero reads back as an empty list.
            writeInt(sof.size)
            sof.forEach {
                it.writeToParcel(this, 0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodData> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodData {
            return parcel.run {
                val id = readString()
                val name = readString()
                val icon = readString()
                val iconWhite = readString()
                val type = readString()
                val maxAccount = readInt()
                val positionIndex = readInt()
                val color = readString()
                val isAllowed = readInt() != 0
                // The count is read after the flag, mirroring the write order, and each detail
                // then consumes its own fields in turn from the same parcel.
                val sizeDetail = readInt()
                val sof = ArrayList<PaymentMethodDetail>().apply {
                    repeat(sizeDetail) {
                        add(creatorOf<PaymentMethodDetail>().createFromParcel(parcel))
                    }
                }

                // Each `!!` throws if the matching string slot was written as null.
                PaymentMethodData(
                    id!!,
                    name!!,
                    icon!!,
                    iconWhite!!,
                    type!!,
                    maxAccount,
                    positionIndex,
                    color!!,
                    isAllowed,
                    sof
                )
            }
        }

        /**
         * Returns an array of the requested size with every slot null, as the Creator interface
         * expects.
         */
        override fun newArray(size: Int): Array<PaymentMethodData?> {
            return arrayOfNulls(size)
        }
    }

}
