/*
 * Wraps a response code and a list of BillerCategory entries. It can be built from a DataNode or
 * rebuilt from a Parcel. In the Parcel layout, responseCode comes first, then the product count,
 * then each category's own parcel data, and the constructor reads them in the same order that
 * writeToParcel writes them.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as DataNode

import app.utils.objectList
import app.utils.stringValue

data class BillerProduct(
    var responseCode: String = "",
    var products: ArrayList<BillerCategory> = arrayListOf<BillerCategory>()
): Parcelable {
    constructor(p: Parcel) : this() {
        responseCode = p.readString()!!
        val products_size = p.readInt()
        // The list is sized to the count read just before it.
        products = ArrayList(products_size)
        for (i in 0 until products_size) {
            // Each category is read by the creator that creatorOf returns, so it must consume
            // exactly what writeToParcel emits for that category, or later categories shift.
            products.add(creatorOf<BillerCategory>().createFromParcel(p))
        }

    }

    constructor(data: DataNode) : this() {
        responseCode = data.stringValue("responseCode")
        products = arrayListOf<BillerCategory>().apply {
            addAll(data.objectList("products").map { BillerCategory(it) })
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(responseCode)
        parcel.writeInt(products.size)
        products.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BillerProduct> {
        override fun createFromParcel(parcel: Parcel): BillerProduct {
            return BillerProduct(parcel)
        }

        override fun newArray(size: Int): Array<BillerProduct?> {
            return arrayOfNulls(size)
        }
    }

}
