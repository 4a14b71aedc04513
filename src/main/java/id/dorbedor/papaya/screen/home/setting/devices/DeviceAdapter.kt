/*
 * Shows devices in a RecyclerView, one row each with name, serial number and a delete button. Each
 * bind gives the delete button its own DeleteClickListener holding that row's device, so a click
 * reports the device through OnDeleteListener. A click removes nothing by itself. Removal happens
 * only when the caller later calls removeDevice, which changes the same list object passed to the
 * constructor.
 */
package id.dorbedor.papaya.screen.home.setting.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Device
import kotlinx.android.synthetic.main.item_device.view.*

class DeviceAdapter(private val listDevice: ArrayList<Device>, private val listener: OnDeleteListener)
    : RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        return DeviceViewHolder(
                LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.item_device, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return this.listDevice.size
    }

    // Removes only the first entry whose id matches and whose serial number matches, ignoring
    // case. The break also stops the loop from indexing past the shortened list, because the index
    // range was taken before removal. With no match the list is unchanged, but all rows are still
    // redrawn.
    fun removeDevice(device: Device) {
        val indices = this.listDevice.indices
        for (i in indices) {
            if (device.id == this.listDevice[i].id && device.serialNumber.equals(this.listDevice[i].serialNumber, true)) {
                this.listDevice.removeAt(i)
                break
            }
        }

        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(this.listDevice[holder.adapterPosition], this.listener)
    }

    inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(device: Device, listener: OnDeleteListener) {
            itemView.lblDeviceName.text = device.name
            itemView.lblDeviceNumber.text = device.serialNumber

            itemView.btnDeleteDevice.setOnClickListener(DeleteClickListener(listener, device))
        }
    }

    interface OnDeleteListener {
        fun onDeleteClick(device: Device)
    }
}
