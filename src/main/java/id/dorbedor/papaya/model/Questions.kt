/*
 * Wraps a list of strings taken from a JSON "data" array or restored from a Parcel.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as JsonValue

import app.utils.PaymentPresenter

import java.util.ArrayList

data class Questions(
     var data: ArrayList<String> = ArrayList()
):Parcelable
{
    constructor(source: JsonValue) : this (
        ArrayList<String>().apply {
            // Each element is converted with asString and appended, so the list keeps the array's
            // order.
            PaymentPresenter.getArray(source,"data").forEach {
                add(it.asString())
            }
        }
    )

    // The size goes first so the reader knows how many strings follow; an empty list writes only
    // 0.
    override fun writeToParcel(parcel: Parcel, flags: Int)  = with(parcel) {
        writeInt(this@Questions.data.size)
        this@Questions.data.forEach { writeString(it) }
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<Questions> {
        override fun createFromParcel(source: Parcel): Questions {
            val name = ArrayList<String>().apply {
                // repeat runs once per string named by the count it reads, so a count of zero
                // yields an empty list.
                repeat(source.readInt()) { add(source.readString()) }
            }
            return Questions(name)}

        override fun newArray(size: Int): Array<Questions?> = arrayOfNulls(size)
    }
}
