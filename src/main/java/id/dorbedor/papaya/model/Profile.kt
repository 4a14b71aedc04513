/*
 * Parcelable user profile whose six string fields default to empty, so an instance can also be
 * built field by field.
 */
package id.dorbedor.papaya.model

import android.os.Parcelable

import h.a.a

import app.utils.getString

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Profile(
    var groupId: String = "",
    var phone: String = "",
    var email: String = "",
    var status: String = "",
    var dob: String = "",
    var name: String = ""
): Parcelable {

    /**
     * Calls the empty primary constructor, then reads each field from data under a key equal to
     * its property name.
     */
    constructor(data: a) : this() {
        groupId = getString(data, "groupId")
        phone = getString(data, "phone")
        email = getString(data, "email")
        status = getString(data, "status")
        dob = getString(data, "dob")
        name = getString(data, "name")
    }
}
