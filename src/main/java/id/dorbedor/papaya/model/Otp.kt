/*
 * Carries the status and uid of an OTP step as two strings, built from a payload by key through
 * PaymentPresenter.getString or rebuilt from a Parcel.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.PaymentPresenter
import h.a.a as Payload

data class Otp (
    var status: String = "",
    var uid: String = ""
): Parcelable{
    constructor(data: Payload) : this() {
        this@Otp.status = PaymentPresenter.getString(data, "status")
        this@Otp.uid = PaymentPresenter.getString(data, "uid")
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Otp> = object: Parcelable.Creator<Otp> {
            // Reads status and then uid, the order writeToParcel writes them; swapping the two
            // reads would exchange their values.
            override fun createFromParcel(source: Parcel): Otp = Otp(
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<Otp?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeString(this@Otp.status)
            writeString(this@Otp.uid)
        }
    }
}
