/*
 * Pairs an integer id with a nested DeviceUser, built from JSON or from a Parcel. Its parcel
 * layout is the int id followed by the user's inline record, and createFromParcel reads the values
 * back in that same order.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.intValue
import app.utils.objectValue
import h.a.a as JsonData

data class DeviceMember(var id: Int = 0, 
                        var user: DeviceUser = DeviceUser()) : Parcelable {

  constructor(data: JsonData): this() {
    id = data.intValue("id")
    user = DeviceUser(data.objectValue("user"))
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    // No length or tag is written, so the reader has to call DeviceUser's CREATOR right after the
    // id.
    user.writeToParcel(parcel, 0)
  }

  class Creator : Parcelable.Creator<DeviceMember> {
    override fun createFromParcel(p: Parcel) : DeviceMember {
      return DeviceMember(
        p.readInt(), 
        DeviceUser.CREATOR.createFromParcel(p))
    }
    override fun newArray(p: Int) : Array<DeviceMember?> {
      return arrayOfNulls(p)
    }
  }

  companion object {
    
    @JvmField
    val CREATOR: Parcelable.Creator<DeviceMember> = Creator()
  }

}
