/*
 * Forwards the device captured at bind time to the delete listener when that row's delete button
 * is clicked.
 */
package id.dorbedor.papaya.screen.home.setting.devices

import android.view.View
import id.dorbedor.papaya.model.Device

internal class DeleteClickListener(private val listener: DeviceAdapter.OnDeleteListener, private val device: Device) : View.OnClickListener {
    override fun onClick(v: View?) {
        this.listener.onDeleteClick(this.device)
    }
}
