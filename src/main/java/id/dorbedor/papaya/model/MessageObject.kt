/*
 * Models a push message object that nests one MessageData and two MessageContent values beside
 * flags and badge settings, and writes the whole tree into a single Parcel. writeToParcel appends
 * each nested object's fields inline into the same Parcel, so CREATOR must call the nested
 * creators at the same positions to consume exactly those fields. The payload constructor builds
 * each nested object from a sub-payload fetched with PaymentPresenter.getObject.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.PaymentPresenter
import h.a.a as Payload

data class MessageObject(
        var mutable_contents: Boolean = false,
        var contents_available: Boolean = false,
        var data: MessageData = MessageData(),
        var ios_badgeType: String = "",
        var contents: MessageContent = MessageContent(),
        var subtitle: MessageContent = MessageContent(),
        var ios_badgeCount: Int = 0
): Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MessageObject> = object: Parcelable.Creator<MessageObject> {
            // Booleans come back from ints, with any non-zero value read as true, and each nested
            // creator consumes exactly the fields its own writeToParcel wrote, so the positions
            // here mirror writeToParcel step for step.
            override fun createFromParcel(source: Parcel): MessageObject = MessageObject(
                    source.readInt() != 0,
                    source.readInt() != 0,
                    MessageData.CREATOR.createFromParcel(source),
                    source.readString(),
                    MessageContent.CREATOR.createFromParcel(source),
                    MessageContent.CREATOR.createFromParcel(source),
                    source.readInt())
            override fun newArray(size: Int): Array<MessageObject?> = arrayOfNulls(size)
        }
    }
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Booleans are stored as the ints 1 or 0 because the reader decodes them with != 0.
        writeInt((if (this@MessageObject.mutable_contents) 1 else 0))
        writeInt(if (this@MessageObject.contents_available) 1 else 0)

        //write the nested data object into the parcel
        data.writeToParcel(this, 0)

        writeString(this@MessageObject.ios_badgeType)

        //write the nested contents object into the parcel
        contents.writeToParcel(this, 0)
        //write the nested subtitle object into the parcel
        subtitle.writeToParcel(this, 0)

        writeInt(this@MessageObject.ios_badgeCount)
    }

    /**
     * The nested fields are built by passing the sub-payloads under the keys data, contents and
     * subtitle to their own payload constructors, so parsing goes down one level for each nested
     * type.
     */
    constructor(data: Payload) : this() {
        this@MessageObject.mutable_contents = PaymentPresenter.getBoolean(data, "mutable_contents")
        this@MessageObject.contents_available = PaymentPresenter.getBoolean(data, "contents_available")
        this@MessageObject.data = MessageData(PaymentPresenter.getObject(data, "data"))
        this@MessageObject.ios_badgeType = PaymentPresenter.getString(data, "ios_badgeType")
        this@MessageObject.contents = MessageContent(PaymentPresenter.getObject(data, "contents"))
        this@MessageObject.subtitle = MessageContent(PaymentPresenter.getObject(data, "subtitle"))
        this@MessageObject.ios_badgeCount = PaymentPresenter.getInt(data, "ios_badgeCount")
    }
}
