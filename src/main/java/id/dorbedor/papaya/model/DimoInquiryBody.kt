/*
 * Holds fifteen string values for an inquiry and carries them through an Android Parcel.
 * writeToParcel writes every property in declaration order. CREATOR rebuilds the object by passing
 * the same number of reads to the constructor by position, so the write order and the constructor
 * parameter order must stay identical.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

class DimoInquiryBody (
    var invoiceID: String = "",
    var originalAmount: String = "",
    var paidAmount: String = "",
    var amountOfDiscount: String = "",
    var numberOfCoupons: String = "",
    var discountType: String = "",
    var loyaltyProgramName: String = "",
    var tipAmount: String = "",
    var pointsRedeemed: String = "",
    var amountRedeemed: String = "",
    var merchantName: String = "",
    var type: String = "",
    var apiKey: String = "",
    var msisdn: String = "",
    var token: String = ""
): Parcelable {

    /**
     * Each property takes one string slot. Reordering these calls, or adding a field here without
     * a matching read at the same position in createFromParcel, shifts every later value into the
     * wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(invoiceID)
        parcel.writeString(originalAmount)
        parcel.writeString(paidAmount)
        parcel.writeString(amountOfDiscount)
        parcel.writeString(numberOfCoupons)
        parcel.writeString(discountType)
        parcel.writeString(loyaltyProgramName)
        parcel.writeString(tipAmount)
        parcel.writeString(pointsRedeemed)
        parcel.writeString(amountRedeemed)
        parcel.writeString(merchantName)
        parcel.writeString(type)
        parcel.writeString(apiKey)
        parcel.writeString(msisdn)
        parcel.writeString(token)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DimoInquiryBody> {
        override fun createFromParcel(parcel: Parcel): DimoInquiryBody {
            // The fifteen reads fill the constructor parameters by position, so the first read
            // becomes invoiceID and the last becomes token.
            return DimoInquiryBody(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DimoInquiryBody?> {
            return arrayOfNulls(size)
        }
    }

}
