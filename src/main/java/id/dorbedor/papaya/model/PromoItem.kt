/*
 * Carries one promo's id, title, image and url, filled by key lookups on a JSON value or rebuilt
 * from a Parcel.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a as JsonValue

import app.utils.PaymentPresenter

data class PromoItem(
        var id: String = "",
        var title: String = "",
        var image: String = "",
        var url: String = ""
): Parcelable {
    constructor(json: JsonValue) : this(
            id = PaymentPresenter.getString(json, "id"),
            title = PaymentPresenter.getString(json, "title"),
            image = PaymentPresenter.getString(json, "image"),
            url = PaymentPresenter.getString(json, "url")
    )

    /**
     * Returns zero because the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The four strings are written in constructor order, and createFromParcel reads them back by
     * position. Promo embeds this output inline, so adding or reordering a field must change both
     * sides.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(this@PromoItem.id)
        writeString(this@PromoItem.title)
        writeString(this@PromoItem.image)
        writeString(this@PromoItem.url)
    }

    companion object CREATOR : Parcelable.Creator<PromoItem> {
        override fun createFromParcel(source: Parcel): PromoItem = PromoItem(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun newArray(size: Int): Array<PromoItem?> = arrayOfNulls(size)

    }

}
