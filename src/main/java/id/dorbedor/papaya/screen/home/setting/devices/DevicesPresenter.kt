/*
 * Runs the device list screen's actions: each one shows progress on the attached view, calls
 * PapayaApi, then posts the result to the main thread, where success updates the view and failure
 * shows the status. attachView must be called first because it creates the api. After detachView,
 * results still arrive but are dropped.
 */
package id.dorbedor.papaya.screen.home.setting.devices

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.papaya.model.Device
import id.dorbedor.papaya.model.api.PapayaApi

class DevicesPresenter(private val context: Context) {

    private var view: DeviceListContract? = null
    /**
     * Set only in attachView, so calling loadDevices, addDevice or removeDevice before that throws
     * an uninitialized-property error.
     */
    private lateinit var api: PapayaApi

    fun attachView(view: DeviceListContract) {
        this.view = view
        api = PapayaApi(context)
    }

    fun detachView() {
        view = null
    }

    fun loadDevices() {
        view?.showProgress()

        api.fetchDevices { devices, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showDevices(devices)
                } else {
                    view?.showStatus(status)
                }
            }
        }
    }

    fun addDevice(name: String, serialNumber: String) {
        view?.showProgress()

        api.registerSerialNumber(name, serialNumber) { status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onDeviceAdded()
                } else {
                    view?.showStatus(status)
                }
            }
        }

    }

    // Remove device
    fun removeDevice(device: Device) {
        view?.showProgress()

        api.unregisterSerialNumber(device.serialNumber) { status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    // On success only this device is removed from the view, and the list is not
                    // fetched again.
                    view?.removeDevice(device)
                } else {
                    view?.showStatus(status)
                }
            }
        }
    }
}
