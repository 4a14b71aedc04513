/*
 * Models a device record that is built from a JsonData object or read from a Parcel, and can be
 * written back into a Parcel. The nested DeviceUser and DeviceMember come from their own JSON
 * sub-objects. writeToParcel and Creator.createFromParcel must keep the same field order, because
 * nested records are stored inline with no marker.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.intValue
import app.utils.objectValue
import app.utils.stringValue
import h.a.a as JsonData

data class Device(var id: Int = 0, 
                  var accountNumber: String = "", 
                  var serialNumber: String = "", 
                  var user: DeviceUser = DeviceUser(), 
                  var member: DeviceMember = DeviceMember(), 
                  var type: String = "", 
                  var name: String = "", 
                  var status: String = "") : Parcelable {

  /**
   * Starts from the all-default primary constructor, then overwrites each property from its JSON
   * key.
   */
  constructor(data: JsonData): this() {
    id = data.intValue("id")
    accountNumber = data.stringValue("accountNumber")
    serialNumber = data.stringValue("serialNumber")
    user = DeviceUser(data.objectValue("user"))
    member = DeviceMember(data.objectValue("member"))
    type = data.stringValue("type")
    name = data.stringValue("name")
    status = data.stringValue("status")
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeString(accountNumber)
    parcel.writeString(serialNumber)
    // Written inline, so createFromParcel must read it back with DeviceUser's CREATOR at this
    // exact position.
    user.writeToParcel(parcel, 0)
    member.writeToParcel(parcel, 0)
    parcel.writeString(type)
    parcel.writeString(name)
    parcel.writeString(status)
  }

  class Creator : Parcelable.Creator<Device> {
    override fun createFromParcel(p: Parcel) : Device {
      // The !! calls rely on writeToParcel having written only non-null strings, which it does
      // because every property is a non-null String.
      return Device(
        p.readInt(),
        p.readString()!!,
        p.readString()!!,
        DeviceUser.CREATOR.createFromParcel(p),
        DeviceMember.CREATOR.createFromParcel(p),
        p.readString()!!,
        p.readString()!!,
        p.readString()!!)
    }
    override fun newArray(p: Int) : Array<Device?> {
      return arrayOfNulls(p)
    }
  }

  companion object {
    
    @JvmField
    val CREATOR: Parcelable.Creator<Device> = Creator()
  }
}
