/*
 * Describes one saved favourite entry and parcels its five string properties in declaration order.
 * CREATOR reads them back by position into the primary constructor.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Because this is a data class, equals and hashCode compare all five primary-constructor
 * properties, including the derived id.
 */
data class Favourite(
    var id: String = "",
    var name: String = "",
    var number: String = "",
    var type: String = "",
    var bankCode: String = ""
): Parcelable {

    /**
     * For type "bank" and number "123", the id becomes "bank|123", and bankCode keeps its default
     * empty string.
     */
    constructor(name: String, number: String, type: String): this() {
        // the id is built from the type and the number
        this.id = "$type|$number"
        this.name = name
        this.number = number
        this.type = type
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(number)
        parcel.writeString(type)
        parcel.writeString(bankCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Favourite> {
        override fun createFromParcel(parcel: Parcel): Favourite {
            return Favourite(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Favourite?> {
            return arrayOfNulls(size)
        }
    }
}
