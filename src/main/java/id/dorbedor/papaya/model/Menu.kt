/*
 * Holds a menu's status, description and three SubCategory lists (home, features, filters), built
 * either from a data object through the secondary constructor or from a Parcel. writeToParcel and
 * createFromParcel are a pair: one writes the two strings and then each list as a count followed
 * by its items, and the other reads them back in exactly that order.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a

import app.utils.e
import app.utils.f

data class Menu(
    var status: String = "",
    var description: String = "",
    var home: ArrayList<SubCategory> = ArrayList(),
    var features: ArrayList<SubCategory> = ArrayList(),
    var filters: ArrayList<SubCategory> = ArrayList()
):Parcelable {

    /**
     * Each list starts empty and gets one SubCategory per element that data.e yields for the key
     * of the same name.
     */
    constructor(data: a) : this() {
        status = data.f("status")
        description = data.f("description")
        home = ArrayList<SubCategory>().also { list ->
            data.e("home").forEach {
                list.add(SubCategory(it))
            }
        }
        features = ArrayList<SubCategory>().also { list ->
            data.e("features").forEach {
                list.add(SubCategory(it))
            }
        }
        filters = ArrayList<SubCategory>().also { list ->
            data.e("filters").forEach {
                list.add(SubCategory(it))
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(description)

        // The count goes first so the reader knows how many SubCategory records follow; two home
        // items, for example, write 2 and then two records before the features count.
        parcel.writeInt(home.size)
        for (i in home) {
            i.writeToParcel(parcel,0)
        }

        parcel.writeInt(features.size)
        for (i in features) {
            i.writeToParcel(parcel,0)
        }

        parcel.writeInt(filters.size)
        for (i in filters) {
            i.writeToParcel(parcel,0)
        }

    }

    companion object CREATOR : Parcelable.Creator<Menu> {
        override fun createFromParcel(parcel: Parcel): Menu {
            // The non-null assertion holds for parcels written by writeToParcel, since status and
            // description are non-null Strings.
            val status = parcel.readString()!!
            val description = parcel.readString()!!
            val home = ArrayList<SubCategory>().also { list ->
                var size = parcel.readInt()
                // This counts down the size that writeToParcel wrote; a count of zero gives an
                // empty list and reads no records.
                while (size != 0) {
                    list.add(SubCategory.createFromParcel(parcel))
                    size--
                }
            }
            val features = ArrayList<SubCategory>().also { list ->
                var size = parcel.readInt()
                while (size != 0) {
                    list.add(SubCategory.createFromParcel(parcel))
                    size--
                }
            }
            val filters = ArrayList<SubCategory>().also { list ->
                var size = parcel.readInt()
                while (size != 0) {
                    list.add(SubCategory.createFromParcel(parcel))
                    size--
                }
            }
            return Menu(status, description, home, features, filters)
        }

        override fun newArray(size: Int) = arrayOfNulls<Menu>(size)
    }
}
