/*
 * Holds a profile's twelve text fields, filled by key from a DataMap or rebuilt from a Parcel, and
 * passes them between Android components as a Parcelable. writeToParcel writes the fields in the
 * primary constructor's parameter order, and Creator hands the strings it reads back to that
 * constructor by position. Any reordering must therefore change the properties, the writes and the
 * reads together.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as DataMap
import app.utils.getString

class UpdateProfile(
    var name: String = "",
    var lob: String = "",
    var groupId: String = "",
    var email: String = "",
    var msisdn: String = "",
    var status: String = "",
    var address: String = "",
    var dimoApiKey: String = "",
    var identityNo: String = "",
    var referralLink: String = "",
    var referral: String = "",
    var dob: String = ""
) : Parcelable {
    /**
     * Each property is read under a key spelled exactly like the property name, and overwrites the
     * empty default set by this().
     */
    constructor(map: DataMap) : this() {
        name = map.getString("name")
        lob = map.getString("lob")
        groupId = map.getString("groupId")
        email = map.getString("email")
        msisdn = map.getString("msisdn")
        status = map.getString("status")
        address = map.getString("address")
        dimoApiKey = map.getString("dimoApiKey")
        identityNo = map.getString("identityNo")
        referralLink = map.getString("referralLink")
        referral = map.getString("referral")
        dob = map.getString("dob")
    }

    /**
     * Every property is a non-null String, so each write stores a real string and the matching
     * readString()!! never meets null on a parcel written here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(name)
        writeString(lob)
        writeString(groupId)
        writeString(email)
        writeString(msisdn)
        writeString(status)
        writeString(address)
        writeString(dimoApiKey)
        writeString(identityNo)
        writeString(referralLink)
        writeString(referral)
        writeString(dob)
    }

    /**
     * Zero means no special objects such as file descriptors are flattened into the parcel.
     */
    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<UpdateProfile> {
        override fun createFromParcel(parcel: Parcel): UpdateProfile {
            // Fields are read in the order writeToParcel wrote them
            return UpdateProfile(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UpdateProfile?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateProfile> = Creator()
    }
}
