package id.dorbedor.papaya.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/** The new member's details that the registration request sends, credentials holding the encrypted PIN. */
@Parcelize
data class Register(
    var name: String = "",
    var email: String = "",
    var dob: String = "",
    var msisdn: String = "",
    var uid: String = "",
    var credentials: String = ""
): Parcelable
