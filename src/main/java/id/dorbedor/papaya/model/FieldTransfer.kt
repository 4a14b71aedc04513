/*
 * Carries one named transfer field with an integer id and a value, built either from a JsonData
 * object or from a Parcel. The parcel layout is string, int, string, string, and createFromParcel
 * reads the values back in that exact sequence.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import app.utils.getIntValue
import app.utils.getStringValue
import h.a.a as JsonData

class FieldTransfer(
    var internalName: String = "",
    var fieldId: Int = 0,
    var displayName: String = "",
    var value: String = ""
): Parcelable {

    /**
     * Reads the four properties by the keys internalName, fieldId, displayName and value through
     * the app.utils helpers.
     */
    constructor(data: JsonData): this() {
        this.internalName = data.getStringValue("internalName")
        this.fieldId = data.getIntValue("fieldId")
        this.displayName = data.getStringValue("displayName")
        this.value = data.getStringValue("value")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(internalName)
        parcel.writeInt(fieldId)
        parcel.writeString(displayName)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FieldTransfer> {
        override fun createFromParcel(parcel: Parcel): FieldTransfer {
            // readInt must stay second, matching writeToParcel, so that fieldId is taken from the
            // int slot.
            return FieldTransfer(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FieldTransfer?> {
            return arrayOfNulls(size)
        }
    }
}
