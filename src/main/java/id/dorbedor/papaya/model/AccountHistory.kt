/*
 * Holds one page of account history and its detail entries, built either from an `a` object
 * through the app.utils readers or from a Parcel. writeToParcel writes the header fields, then the
 * detail count, then each detail through AccountHistoryDetails.writeToParcel. CREATOR reads them
 * back in exactly that order, so a field added to one side must be added at the same position on
 * the other.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable

import h.a.a

import app.utils.readArray
import app.utils.readInt
import app.utils.readString

data class AccountHistory (
    var pageSize:Int = 0,
    var onPage: Int = 0,
    var status: String = "",
    var totalCount: Int = 0,
    var creditLimit: String = "",
    var accountBalance: String = "",
    var listAccountHistoryDetails: ArrayList<AccountHistoryDetails> = arrayListOf()
) : Parcelable {

    constructor(data: a) : this() {
        pageSize = data.readInt("pageSize")
        onPage = data.readInt("onPage")
        status = data.readString("status")
        totalCount = data.readInt("totalCount")
        creditLimit = data.readString("creditLimit")
        accountBalance = data.readString("accountBalance")
        // Each element of the listAccountHistoryDetails array becomes one AccountHistoryDetails
        // through its `a`-based constructor, in array order.
        listAccountHistoryDetails = ArrayList<AccountHistoryDetails>().apply {
            data.readArray("listAccountHistoryDetails").mapTo(this){
                AccountHistoryDetails(it)
            }
        }

    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pageSize)
        parcel.writeInt(onPage)
        parcel.writeString(status)
        parcel.writeInt(totalCount)
        parcel.writeString(creditLimit)
        parcel.writeString(accountBalance)
        // The size goes first so CREATOR knows how many detail records follow; an empty list
        // writes just 0.
        parcel.writeInt(listAccountHistoryDetails.size)
        listAccountHistoryDetails.forEach {
            it.writeToParcel(parcel,0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unpacking looks up.
     */
    companion object CREATOR : Parcelable.Creator<AccountHistory> {
        override fun createFromParcel(parcel: Parcel): AccountHistory {
            return AccountHistory(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                ArrayList<AccountHistoryDetails>().apply {
                    // The range bound is evaluated once, so the count is read before any detail; a
                    // count of 2 consumes exactly two detail records.
                    for (i in 0 until parcel.readInt())
                        this.add(AccountHistoryDetails.CREATOR.createFromParcel(parcel))
                }
            )
        }

        override fun newArray(size: Int): Array<AccountHistory?> {
            return arrayOfNulls(size)
        }
    }
}
