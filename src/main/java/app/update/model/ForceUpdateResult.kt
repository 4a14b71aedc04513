/*
 * Holds the force-update details for both platforms and carries them between components as a
 * Parcelable. It is built empty, from the six strings, or from an a value by reading six named
 * keys. writeToParcel and CREATOR must keep the same field order.
 */
package app.update.model

import android.os.Parcel
import android.os.Parcelable
import h.a.a

data class ForceUpdateResult(
        var androidVersion: String = "",
        var iosVersion: String = "",
        var title: String = "",
        var message: String = "",
        var playStoreLink: String = "",
        var appStoreLink: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ForceUpdateResult> {
            override fun createFromParcel(parcel: Parcel): ForceUpdateResult {
                // Reads the strings in the exact order writeToParcel writes them; changing the
                // order on either side shifts values into the wrong fields. The !! throws on a
                // null read, and writeToParcel only writes non-null String fields.
                return ForceUpdateResult(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ForceUpdateResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each field comes from one key of data: android, ios, title, message, playstore_link and
     * appstore_link.
     */
    constructor(data: a) : this() {
        androidVersion = data.l("android").n()
        iosVersion = data.l("ios").n()
        title = data.l("title").n()
        message = data.l("message").n()
        playStoreLink = data.l("playstore_link").n()
        appStoreLink = data.l("appstore_link").n()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(androidVersion)
        parcel.writeString(iosVersion)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(playStoreLink)
        parcel.writeString(appStoreLink)
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no file descriptors.
        return 0
    }

    override fun toString(): String {
        // Replaces the data-class toString and labels the version fields android and ios rather
        // than by their property names.
        return "ForceUpdateResult(android=" + androidVersion + ", ios=" + iosVersion + ", title=" + title + ", message=" + message + ", playStoreLink=" +
                playStoreLink + ", appStoreLink=" + appStoreLink + ")"
    }

}
