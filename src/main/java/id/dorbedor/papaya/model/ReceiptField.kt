/*
 * Describes one receipt field by its key, position index, title, type, placeholder and value, all
 * held as strings. It is built from a JSON value with one PaymentPresenter.getString call per key,
 * or restored from a Parcel whose write and read orders must match.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as JsonValue

import app.utils.PaymentPresenter

data class ReceiptField(
     var field: String = "",
     var positionIndex: String = "",
     var title: String = "",
     var type: String = "",
     var placeholder: String = "",
     var value: String = ""
): Parcelable {


    /**
     * positionIndex stays text, so sorting on it directly compares characters and puts "10" before
     * "2".
     */
    constructor(source: JsonValue) : this(
            field = PaymentPresenter.getString(source, "field"),
            positionIndex = PaymentPresenter.getString(source, "positionIndex"),
            title = PaymentPresenter.getString(source, "title"),
            type = PaymentPresenter.getString(source, "type"),
            placeholder = PaymentPresenter.getString(source, "placeholder"),
            value = PaymentPresenter.getString(source, "value")

    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The six strings are written in constructor-parameter order because createFromParcel passes
     * them back by position. Swapping two writes would silently swap those fields on restore.
     */
    override fun writeToParcel(
            dest: Parcel, flags: Int
    ) = with(dest) {
        writeString(this@ReceiptField.field)
        writeString(this@ReceiptField.positionIndex)
        writeString(this@ReceiptField.title)
        writeString(this@ReceiptField.type)
        writeString(this@ReceiptField.placeholder)
        writeString(this@ReceiptField.value)
    }

    companion object CREATOR : Parcelable.Creator<ReceiptField> {
        override fun createFromParcel(source: Parcel): ReceiptField = ReceiptField(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun newArray(size: Int): Array<ReceiptField?> = arrayOfNulls(size)

    }

}
