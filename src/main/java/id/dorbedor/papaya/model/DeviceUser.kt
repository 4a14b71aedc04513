/*
 * Holds one integer id, read from the JSON key "id" or from a Parcel. Its parcel form is that
 * single int, which lets Device and DeviceMember embed it inline.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.intValue
import h.a.a as JsonData

data class DeviceUser(var id: Int = 0) : Parcelable {

  constructor(data: JsonData): this() {
    id = data.intValue("id")
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
  }

  class Creator : Parcelable.Creator<DeviceUser> {
    override fun createFromParcel(p: Parcel) : DeviceUser {
      // Consumes exactly the one int that writeToParcel wrote.
      return DeviceUser(p.readInt())
    }
    override fun newArray(p: Int) : Array<DeviceUser?> {
      return arrayOfNulls(p)
    }
  }

  companion object {
    
    @JvmField
    val CREATOR: Parcelable.Creator<DeviceUser> = Creator()
  }
}
