/*
 * Holds one node of a nested category tree, where each SubCategory carries its own list of
 * SubCategory children. An instance is built either from a data object of type a, read key by key
 * through PaymentPresenter, or rebuilt from an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order. Children are written
 * inline, depth first, between title and description.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.PaymentPresenter
import h.a.a

data class SubCategory(
        var id: String = "",
        var isEnable: Boolean = false,
        var title: String = "",
        var subCategory: ArrayList<SubCategory> = ArrayList(),
        var description: String = "",
        var destinationId: String = "",
        var destination: String = "",
        var backgroundColor: String = "",
        var icon: String = "",
        var url: String = "",
        var param: String = ""
) : Parcelable {

    constructor(data: a) : this() {
        id = PaymentPresenter.getString(data, "id")
        isEnable = PaymentPresenter.getBoolean(data, "isEnable")
        title = PaymentPresenter.getString(data, "title")
        val list = ArrayList<SubCategory>()
        // Each element of the "subCategory" array goes back through this same constructor, so the
        // tree is as deep as the data; map is used only for its side effect of filling list.
        PaymentPresenter.getArray(data, "subCategory").map { itemData ->
            list.add(SubCategory(itemData))
        }
        subCategory = list
        description = PaymentPresenter.getString(data, "description")
        destinationId = PaymentPresenter.getString(data, "destinationId")
        destination = PaymentPresenter.getString(data, "destination")
        backgroundColor = PaymentPresenter.getString(data, "backgroundColor")
        icon = PaymentPresenter.getString(data, "icon")
        url = PaymentPresenter.getString(data, "url")
        param = PaymentPresenter.getString(data, "param")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(if (isEnable) 1 else 0)
        parcel.writeString(title)
        // Nested items are written as a count followed by each item's own parcel data
        parcel.writeInt(subCategory.size)
        for (item in subCategory) {
            // Each child is written inline without a class name, so the reader must rebuild it by
            // calling createFromParcel directly.
            item.writeToParcel(parcel, 0)
        }
        parcel.writeString(description)
        parcel.writeString(destinationId)
        parcel.writeString(destination)
        parcel.writeString(backgroundColor)
        parcel.writeString(icon)
        parcel.writeString(url)
        parcel.writeString(param)
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubCategory> {
        override fun createFromParcel(parcel: Parcel): SubCategory {
            // Every written string comes from a non-null property, so these !! only throw when the
            // parcel is out of step with writeToParcel.
            val id = parcel.readString()!!
            val isEnable = parcel.readInt() != 0
            val title = parcel.readString()!!
            var count = parcel.readInt()
            val subCategory = ArrayList<SubCategory>(count)
            // With count 2, this reads two complete SubCategory records, each with its own nested
            // children, before reaching description.
            while (count != 0) {
                subCategory.add(createFromParcel(parcel))
                count--
            }
            val description = parcel.readString()!!
            val destinationId = parcel.readString()!!
            val destination = parcel.readString()!!
            val backgroundColor = parcel.readString()!!
            val icon = parcel.readString()!!
            val url = parcel.readString()!!
            val param = parcel.readString()!!
            return SubCategory(id, isEnable, title, subCategory, description, destinationId, destination,
                    backgroundColor, icon, url, param)
        }

        /**
         * Required by Parcelable.Creator; the slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<SubCategory?> {
            return arrayOfNulls(size)
        }
    }
}
