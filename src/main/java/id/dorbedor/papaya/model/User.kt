/*
 * Holds ten text fields of a user, including a token, filled by key from a DataMap or rebuilt from
 * a Parcel. As a data class it also gets equality, copy and toString over all ten properties.
 * Parcel reads are positional, so writeToParcel and Creator must both follow the primary
 * constructor's order, which puts uid last.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as DataMap
import app.utils.getString

data class User(
    var groupId: String = "",
    var email: String = "",
    var token: String = "",
    var status: String = "",
    var description: String = "",
    var msisdn: String = "",
    var dimoApiKey: String = "",
    var dob: String = "",
    var name: String = "",
    var uid: String = ""
): Parcelable {
    /**
     * uid is assigned first here, but the order of these assignments has no effect; only the
     * parcel order is tied to the constructor.
     */
    constructor(map: DataMap) : this() {
        uid = map.getString("uid")
        groupId = map.getString("groupId")
        email = map.getString("email")
        token = map.getString("token")
        status = map.getString("status")
        description = map.getString("description")
        msisdn = map.getString("msisdn")
        dimoApiKey = map.getString("dimoApiKey")
        dob = map.getString("dob")
        name = map.getString("name")
    }

    /**
     * Adding a property means one more write here and one more readString at the same position in
     * Creator, or every later field lands in the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(groupId)
        writeString(email)
        writeString(token)
        writeString(status)
        writeString(description)
        writeString(msisdn)
        writeString(dimoApiKey)
        writeString(dob)
        writeString(name)
        writeString(uid)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            // Fields are read in the order writeToParcel wrote them
            return User(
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

        /**
         * Parcel calls this to get a typed array of the requested size, every slot null until
         * createFromParcel fills it.
         */
        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = Creator()
    }
}
