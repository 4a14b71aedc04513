/*
 * Holds a response code, a status and a list of promo items, built from a parsed JSON value
 * through PaymentPresenter lookups or restored from a Parcel. In the parcel the two strings come
 * first, then an item count, then each item's fields inline.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as JsonValue

import app.utils.PaymentPresenter

import java.util.ArrayList

data class Promo(
        var responseCode: String = "",
        var status: String = "",
        var promos: ArrayList<PromoItem> = ArrayList()
): Parcelable {
    constructor(json: JsonValue) : this(
         responseCode = PaymentPresenter.getString(json, "responseCode"),
         status = PaymentPresenter.getString(json, "status"),
         promos = ArrayList<PromoItem>().apply {
            // Each element of the promos array becomes one PromoItem through that class's JSON
            // constructor, in array order.
            PaymentPresenter.getArray(json,"promos").forEach {
                add(PromoItem(it))
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(this@Promo.responseCode)
        writeString(this@Promo.status)
        writeInt(this@Promo.promos.size)
        // Items are written without a class header, so createFromParcel calls PromoItem.CREATOR
        // directly. For example, two promos give an int 2 followed by eight strings.
        this@Promo.promos.forEach {
            it.writeToParcel(dest,0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Promo> {
        override fun createFromParcel(source: Parcel): Promo = Promo(
                source.readString(),
                source.readString(),
                ArrayList<PromoItem>().apply { repeat(source.readInt()){ add(PromoItem.CREATOR.createFromParcel(source)) } }
        )

        override fun newArray(size: Int): Array<Promo?> = arrayOfNulls(size)

    }

}
