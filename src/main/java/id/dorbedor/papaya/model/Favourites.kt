/*
 * Groups Favourite entries under a type name and parcels the whole list. Each item is written into
 * the same parcel right after a count, so reading back depends on Favourite's own field order.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class Favourites(
    var typeName: String = "",
    var listFavourite: ArrayList<Favourite> = arrayListOf()
): Parcelable {

    /**
     * typeName keeps its default empty string here.
     */
    constructor(listFavourite: ArrayList<Favourite>): this() {
        this.listFavourite = listFavourite
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typeName)
        // This count tells createFromParcel how many Favourite records follow, each written inline
        // through the item's own writeToParcel.
        parcel.writeInt(listFavourite.size)
        for (item in listFavourite) {
            item.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Favourites> {
        override fun createFromParcel(parcel: Parcel): Favourites {
            return parcel.run {
                val typeName = readString()
                val fields = arrayListOf<Favourite>()
                // size downTo 1 runs exactly size times, so a count of 3 gives three reads and a
                // count of 0 leaves the list empty.
                val size = readInt()
                (size downTo 1).forEach { _ ->
                    fields.add(Favourite.createFromParcel(this))
                }
                Favourites(
                    typeName = typeName,
                    listFavourite = fields
                    )
            }
        }

        override fun newArray(size: Int): Array<Favourites?> {
            return arrayOfNulls(size)
        }
    }

}
