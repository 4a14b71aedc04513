/*
 * Parcelable payment-method entry that joins one account's record, read from an `a` object, with
 * the PaymentMethodData it belongs to. Every property has a default, so the secondary constructor
 * can call the empty primary constructor and then assign each field.
 */
package id.dorbedor.papaya.model

import android.os.Parcelable

import h.a.a

import app.utils.getBoolean
import app.utils.getString

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaymentMethodDetail(
    var id: String = "",
    var sofName: String = "",
    var sofNumber: String = "",
    var isPrimary: Boolean = false,
    var isDefault: Boolean = false,
    var isAvailable: Boolean = false,
    var paymentMethodName: String = "",
    var type: String = "",
    var balance: String = "",
    var paymentMethod: String = "",
    var color: String = "",
    var icon: String = "",
    var iconWhite: String = ""
): Parcelable {

    // Source-of-fund fields come from the data object, the rest from the payment method; balance keeps its default
    constructor(data: a, paymentMethodData: PaymentMethodData): this() {
        // Each key string matches its property name, so renaming a property does not change which
        // key is read.
        id = getString(data, "id")
        sofName = getString(data, "sofName")
        sofNumber = getString(data, "sofNumber")
        isPrimary = getBoolean(data, "isPrimary")
        isDefault = getBoolean(data, "isDefault")
        isAvailable = getBoolean(data, "isAvailable")

        paymentMethodName = paymentMethodData.name
        type = paymentMethodData.type
        // paymentMethod holds the method's id, while its display name goes to paymentMethodName
        // above.
        paymentMethod = paymentMethodData.id
        color = paymentMethodData.color
        icon = paymentMethodData.icon
        iconWhite = paymentMethodData.iconWhite
    }
}
