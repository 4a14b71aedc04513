/*
 * Holds a biller filter made of a field name, a type and a list of pattern strings, built from a
 * data object or from a Parcel. writeToParcel writes field, type, the pattern count and then each
 * pattern. Creator.createFromParcel must read them back in that same sequence.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.PaymentPresenter
import h.a.a as JsonValue

class BillerFilter (
    var field: String = "",
    var type: String = "",
    var patterns: ArrayList<String> = arrayListOf()
) : Parcelable {

    /**
     * Reads the keys "type", "field" and "patterns", appending the patterns in source order to the
     * empty default list.
     */
    constructor(data: JsonValue) : this() {
        type = PaymentPresenter.getString(data, "type")
        field = PaymentPresenter.getString(data, "field")
        PaymentPresenter.getList(data, "patterns").map { patterns.add(it.asString()) }
    }

    class Creator : Parcelable.Creator<BillerFilter> {
        override fun createFromParcel(parcel: Parcel): BillerFilter {
            val field = parcel.readString()!!
            val type = parcel.readString()!!
            // A count of 2 reads exactly two more strings into patterns, and 0 leaves the list
            // empty.
            var count = parcel.readInt()
            val patterns = ArrayList<String>(count)
            while (count != 0) {
                patterns.add(parcel.readString()!!)
                count--
            }
            return BillerFilter(field, type, patterns)
        }

        override fun newArray(size: Int): Array<BillerFilter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Static CREATOR field lets Android rebuild BillerFilter instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BillerFilter> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(field)
        parcel.writeString(type)
        parcel.writeInt(patterns.size)
        patterns.forEach {
            parcel.writeString(it)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
