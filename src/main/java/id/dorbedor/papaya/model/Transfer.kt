/*
 * Holds one transfer record: raw integer dates and a double amount, their preformatted string
 * forms, status and account text, a list of FieldTransfer entries and two transaction numbers. An
 * instance is built either from a data object of type a through PaymentPresenter getters, or
 * rebuilt from an Android Parcel. writeToParcel and CREATOR.createFromParcel must keep the same
 * field order and the same primitive types. Otherwise every value after the first mismatch is read
 * from the wrong offset.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.PaymentPresenter
import h.a.a

data class Transfer(
    var id: Int = 0,
    var date: Int = 0,
    var formattedDate: String = "",
    var processDate: Int = 0,
    var formattedProcessDate: String = "",
    var amount: Double = 0.0,
    var formattedAmount: String = "",
    var status: String = "",
    var description: String = "",
    var systemAccountName: String = "",
    var fields: ArrayList<FieldTransfer> = ArrayList(),
    var transactionNumber: String = "",
    var parentTransactionNumber: String = ""
): Parcelable {

    constructor(data: a) : this() {
        id = PaymentPresenter.getInt(data, "id")
        date = PaymentPresenter.getInt(data, "date")
        formattedDate = PaymentPresenter.getString(data, "formattedDate")
        processDate = PaymentPresenter.getInt(data, "processDate")
        formattedProcessDate = PaymentPresenter.getString(data, "formattedProcessDate")
        // amount keeps the numeric value and formattedAmount the display text; the two are read
        // from separate keys and are not derived from each other here.
        amount = PaymentPresenter.getDouble(data, "amount")
        formattedAmount = PaymentPresenter.getString(data, "formattedAmount")
        status = PaymentPresenter.getString(data, "status")
        description = PaymentPresenter.getString(data,"description")
        systemAccountName = PaymentPresenter.getString(data, "systemAccountName")
        val list = ArrayList<FieldTransfer>()
        // Each element of the "fields" array is turned into a FieldTransfer through its
        // constructor that takes one array element.
        PaymentPresenter.getArray(data, "fields").map { itemData ->
            list.add(FieldTransfer(itemData))
        }
        fields = list
        transactionNumber = PaymentPresenter.getString(data, "transactionNumber")
        parentTransactionNumber = PaymentPresenter.getString(data, "parentTransactionNumber")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id, date and processDate go out as ints and amount as a double, and createFromParcel
        // must read them back with the matching readInt and readDouble calls.
        parcel.writeInt(id)
        parcel.writeInt(date)
        parcel.writeString(formattedDate)
        parcel.writeInt(processDate)
        parcel.writeString(formattedProcessDate)
        parcel.writeDouble(amount)
        parcel.writeString(formattedAmount)
        parcel.writeString(status)
        parcel.writeString(description)
        parcel.writeString(systemAccountName)
        // Fields are written as a count followed by each field's own parcel data
        parcel.writeInt(fields.size)
        for (field in fields) {
            // Each field is written inline without a class name, so reading it back must go
            // through FieldTransfer.CREATOR directly.
            field.writeToParcel(parcel, 0)
        }
        parcel.writeString(transactionNumber)
        parcel.writeString(parentTransactionNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Transfer> {
        override fun createFromParcel(parcel: Parcel): Transfer {
            val id = parcel.readInt()
            val date = parcel.readInt()
            val formattedDate = parcel.readString()!!
            val processDate = parcel.readInt()
            val formattedProcessDate = parcel.readString()!!
            val amount = parcel.readDouble()
            val formattedAmount = parcel.readString()!!
            val status = parcel.readString()!!
            val description = parcel.readString()!!
            val systemAccountName = parcel.readString()!!
            // With count 3, this reads three full FieldTransfer records before transactionNumber;
            // with count 0 the loop is skipped and fields stays empty.
            var count = parcel.readInt()
            val fields = ArrayList<FieldTransfer>(count)
            while (count != 0) {
                fields.add(FieldTransfer.CREATOR.createFromParcel(parcel))
                count--
            }
            val transactionNumber = parcel.readString()!!
            val parentTransactionNumber = parcel.readString()!!
            // Arguments are passed by position, in the primary constructor's declaration order.
            return Transfer(id, date, formattedDate, processDate, formattedProcessDate, amount, formattedAmount,
                status, description, systemAccountName, fields, transactionNumber, parentTransactionNumber)
        }

        /**
         * Required by Parcelable.Creator; it returns an array of nulls that the caller fills.
         */
        override fun newArray(size: Int): Array<Transfer?> {
            return arrayOfNulls(size)
        }
    }
}
