/*
 * Wraps a single English text, read from the "en" key of a parsed object, so it can be passed
 * between Android components as a Parcelable.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as JsonObject

import app.utils.PaymentPresenter

data class MessageContent(var en: String = "") : Parcelable {
    constructor(data: JsonObject) : this() {
        this.en = PaymentPresenter.getString(data, "en")
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeString(en)
        }
    }

    companion object CREATOR : Parcelable.Creator<MessageContent> {
        override fun createFromParcel(parcel: Parcel): MessageContent {
            return with(parcel){
                // The parcel holds just the one string that writeToParcel wrote; !! throws if it
                // reads back null.
                MessageContent(readString()!!)
            }
        }

        override fun newArray(size: Int): Array<MessageContent?> {
            return arrayOfNulls(size)
        }
    }
}
