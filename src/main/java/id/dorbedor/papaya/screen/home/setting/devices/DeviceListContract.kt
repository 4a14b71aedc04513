/*
 * View callbacks through which DevicesPresenter updates a screen: device list, removal, status
 * messages, progress and completion of an add.
 */
package id.dorbedor.papaya.screen.home.setting.devices

import id.dorbedor.papaya.model.Device
import id.dorbedor.papaya.model.StatusResponse

interface DeviceListContract {
    fun showDevices(listDevice: ArrayList<Device>)
    fun removeDevice(device: Device)

    fun showStatus(statusResponse: StatusResponse)
    fun showProgress()

    fun onDeviceAdded()
}
