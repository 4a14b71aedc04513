/*
 * Represents a stored notification record: an id, a reference, a priority, a read flag, and a
 * nested MessageObject that carries the message itself. It parcels as id, ref, priority, the
 * message object's fields inline, then the read flag, and CREATOR reads them back in that same
 * order. The payload constructor fills each field by key, handing the msg_object sub-payload to
 * MessageObject's own constructor.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.PaymentPresenter
import h.a.a as Payload

data class Notification
(
    var _id: String = "",
    var ref: String = "",
    var priority: Int = 0,
    var msg_object: MessageObject = MessageObject(),
    var is_read: Boolean = false
): Parcelable{
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Notification> = object: Parcelable.Creator<Notification> {
            // The message object is read between priority and the read flag because writeToParcel
            // writes it there, and reading is_read any earlier would misalign every later value.
            override fun createFromParcel(source: Parcel): Notification = Notification(
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    MessageObject.CREATOR.createFromParcel(source),
                    source.readInt() != 0
            )

            override fun newArray(size: Int): Array<Notification?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // The flags argument is not used here, and the nested write is given 0 in its place.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(this@Notification._id)
            writeString(this@Notification.ref)
            writeInt(this@Notification.priority)

            //write the nested message object into the parcel
            msg_object.writeToParcel(this, 0)

            // 1 == true; 0 == false
            writeInt(if (this@Notification.is_read) 1 else 0)
        }
    }

    constructor(data: Payload) : this() {
        this@Notification._id = PaymentPresenter.getString(data, "_id")
        this@Notification.ref = PaymentPresenter.getString(data, "ref")
        this@Notification.priority = PaymentPresenter.getInt(data, "priority")
        this@Notification.msg_object = MessageObject(PaymentPresenter.getObject(data, "msg_object"))
        this@Notification.is_read = PaymentPresenter.getBoolean(data, "is_read")
    }
}
