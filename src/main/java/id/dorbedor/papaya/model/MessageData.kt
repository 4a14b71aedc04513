/*
 * Holds the five string fields of a message's data block and moves them between processes through
 * an Android Parcel. Instances come either from the secondary constructor, which pulls each field
 * by key from a payload with PaymentPresenter.getString, or from CREATOR, which reads the strings
 * back in the exact order writeToParcel writes them.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.PaymentPresenter
import h.a.a as Payload

data class MessageData(
        var notificationTitle: String = "",
        var notificationBody: String = "",
        var url: String = "",
        var type: String = "",
        var timestamp: String = ""
): Parcelable{

    /**
     * Starts from the all-empty primary constructor, then overwrites each field with what
     * PaymentPresenter.getString returns for the key of the same name.
     */
    constructor(data: Payload) : this() {
        this@MessageData.notificationTitle = PaymentPresenter.getString(data, "notificationTitle")
        this@MessageData.notificationBody = PaymentPresenter.getString(data, "notificationBody")
        this@MessageData.url = PaymentPresenter.getString(data, "url")
        this@MessageData.type = PaymentPresenter.getString(data, "type")
        this@MessageData.timestamp = PaymentPresenter.getString(data, "timestamp")
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MessageData> = object: Parcelable.Creator<MessageData> {

            // Strings are read by position only, so the order title, body, url, type, timestamp
            // must match writeToParcel or the fields come back swapped.
            override fun createFromParcel(source: Parcel): MessageData = MessageData(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<MessageData?> = arrayOfNulls(size)


        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(this@MessageData.notificationTitle)
        writeString(this@MessageData.notificationBody)
        writeString(this@MessageData.url)
        writeString(this@MessageData.type)
        writeString(this@MessageData.timestamp)
    }

}
