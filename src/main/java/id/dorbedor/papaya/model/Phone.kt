/*
 * Parcelable phone contact whose three fields are nullable but default to empty strings.
 */
package id.dorbedor.papaya.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Phone(
    var id: String? = "",
    var name: String? = "",
    var phone: String? = ""
): Parcelable
