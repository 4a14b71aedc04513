/*
 * Holds one biller input-field definition, filled either from a data object through
 * PaymentPresenter lookups or from a Parcel. For Parcelable support, writeToParcel writes the
 * properties in a fixed sequence and Creator.createFromParcel reads them back in exactly that
 * sequence. Any property that is added, removed or reordered therefore has to change both methods
 * together. The enum list travels as a length prefix followed by its strings.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.PaymentPresenter
import h.a.a as JsonValue

data class BillerField (
    var min: String = "",
    var max: String = "",
    var positionIndex: Int = 0,
    var fieldType: String = "",
    var listEnum: ArrayList<String> = arrayListOf(),
    var type: String = "",
    var field: String = "",
    var title: String = "",
    var valMax: String = "",
    var isMandatory: Boolean = false,
    var value: String = "",
    var valMin: String = "",
    var alert: String = "",
    var placeholder: String = "",
    var isEditable: Boolean = false
) : Parcelable {
    /**
     * Starts from the primary constructor's defaults, then overwrites each property by key;
     * listEnum is filled from the key "enum", not "listEnum".
     */
    constructor(data: JsonValue) : this() {
        min = PaymentPresenter.getString(data, "min")
        max = PaymentPresenter.getString(data, "max")
        positionIndex = PaymentPresenter.getInt(data, "positionIndex")
        fieldType = PaymentPresenter.getString(data, "fieldType")
        // map is used only for its side effect: it appends each entry's string form to the empty
        // default list in source order, so duplicates and order are kept.
        PaymentPresenter.getList(data, "enum").map { listEnum.add(it.asString()) }
        type = PaymentPresenter.getString(data, "type")
        field = PaymentPresenter.getString(data, "field")
        title = PaymentPresenter.getString(data, "title")
        valMax = PaymentPresenter.getString(data, "valMax")
        isMandatory = PaymentPresenter.getBoolean(data, "isMandatory")
        value = PaymentPresenter.getString(data, "value")
        valMin = PaymentPresenter.getString(data, "valMin")
        alert = PaymentPresenter.getString(data, "alert")
        placeholder = PaymentPresenter.getString(data, "placeholder")
        isEditable = PaymentPresenter.getBoolean(data, "isEditable")
    }

    class Creator : Parcelable.Creator<BillerField> {
        override fun createFromParcel(parcel: Parcel): BillerField {
            // The non-null assertions mean a null string in the parcel throws here, although the
            // matching writeToParcel only ever writes the non-null property values.
            val min = parcel.readString()!!
            val max = parcel.readString()!!
            val positionIndex = parcel.readInt()
            val fieldType = parcel.readString()!!
            // The count says how many strings follow; a count of 3 consumes the next three strings
            // before type is read, and a count of 0 adds nothing.
            var count = parcel.readInt()
            val listEnum = ArrayList<String>(count)
            while (count != 0) {
                listEnum.add(parcel.readString()!!)
                count--
            }
            val type = parcel.readString()!!
            val field = parcel.readString()!!
            val title = parcel.readString()!!
            val valMax = parcel.readString()!!
            // Booleans are written as 1 or 0, and any nonzero int reads back as true.
            val isMandatory = parcel.readInt() != 0
            val value = parcel.readString()!!
            val valMin = parcel.readString()!!
            val alert = parcel.readString()!!
            val placeholder = parcel.readString()!!
            val isEditable = parcel.readInt() != 0
            // Arguments go by position, so they must follow the primary constructor's parameter
            // order, where isMandatory sits between valMax and value.
            return BillerField(min, max, positionIndex, fieldType, listEnum, type, field, title, valMax,
                isMandatory, value, valMin, alert, placeholder, isEditable)
        }

        override fun newArray(size: Int): Array<BillerField?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillerField> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(min)
        parcel.writeString(max)
        parcel.writeInt(positionIndex)
        parcel.writeString(fieldType)
        parcel.writeInt(listEnum.size)
        listEnum.forEach {
            parcel.writeString(it)
        }
        parcel.writeString(type)
        parcel.writeString(field)
        parcel.writeString(title)
        parcel.writeString(valMax)
        parcel.writeInt(if (isMandatory) 1 else 0)
        parcel.writeString(value)
        parcel.writeString(valMin)
        parcel.writeString(alert)
        parcel.writeString(placeholder)
        parcel.writeInt(if (isEditable) 1 else 0)
    }

    /**
     * Returns 0 because no property holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
