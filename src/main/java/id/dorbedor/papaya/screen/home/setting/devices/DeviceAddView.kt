/*
 * Screen for adding a device by name and serial number, where the number can be typed or filled in
 * from a barcode scan. Both clickable views go to onClick. The scan area starts ScanBarcodeView,
 * whose result arrives in onActivityResult. The add button runs submitDevice, which checks the
 * fields and passes them to the presenter. The presenter answers through the DeviceListContract
 * callbacks, and onDeviceAdded closes the screen with RESULT_OK for the activity that started it.
 * A visible progress overlay also serves as a busy flag that makes onClick ignore taps.
 */
package id.dorbedor.papaya.screen.home.setting.devices

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.utils.hide
import app.utils.hideKeyboard
import app.utils.isVisible
import app.utils.show
import app.utils.showLongToast
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Device
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.home.setting.devices.scanbarcode.ScanBarcodeView
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import id.dorbedor.papaya.shared.supportclasses.Analytics as ScreenTracker
import kotlinx.android.synthetic.main.activity_device_add.*

class DeviceAddView : ForceUpdateActivity(), DeviceListContract, View.OnClickListener {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, DeviceAddView::class.java)
        }
    }

    // Presenter is created once by attachPresenter, attached in onCreate and on every onResume,
    // and detached in onStop.
    private lateinit var presenter: DevicesPresenter

    // Tag for DebugLogger output.
    private val TAG = DeviceAddView::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_add)

        ScreenTracker.trackScreen(this, "Add New Device")

        attachPresenter()
        setupToolbar()
    }

    override fun onResume() {
        super.onResume()
        attachPresenter()
    }

    override fun onStop() {
        detachPresenter()
        super.onStop()
    }

    override fun onDeviceAdded() {
        // Skips the view and result work if the activity is already closing, so a late callback
        // does not touch views or finish twice.
        if (!isFinishing) {
            hideProgress()

            // RESULT_OK is what the starting activity checks in its onActivityResult before
            // reloading.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // This screen shows no list, so the list callbacks from the shared contract are left empty.
    override fun showDevices(listDevice: ArrayList<Device>) {

    }

    override fun removeDevice(device: Device) {

    }

    private fun setupToolbar() {
        val toolbarTitle = this.resources.getString(R.string.devices_add_title).toUpperCase()

        // The cast to Drawable fails at runtime if the back icon cannot be loaded, because
        // getDrawable may return null.
        initToolbar(
                this.toolbar,
                this.lblToolbarTitle,
                toolbarTitle,
                ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_nav_back_indiepay
                ) as Drawable
        )

        this.lblToolbarTitle.setTextColor(
                ContextCompat.getColor(
                        this,
                        R.color.purple_dark
                )
        )

        this.imgToolbarBg.hide()

        // The scan area and the add button both route to this activity's onClick, which tells them
        // apart by comparing view identity.
        this.constCameraScan.setOnClickListener(this)

        this.btnDeviceAdd.setOnClickListener(this)
    }

    // The first call creates the presenter and later calls reuse it. On first launch both
    // onCreate and onResume call this, so it attaches twice.
    fun attachPresenter() {
        if (!this::presenter.isInitialized) {
            this.presenter = DevicesPresenter(this)
        }
        this.presenter.attachView(this)
    }

    fun detachPresenter() {
        this.presenter.detachView()
    }

    override fun showStatus(statusResponse: StatusResponse) {
        if (!this.isFinishing) {
            showLongToast(this, statusResponse.message)
            this.hideProgress()
        }
    }

    override fun showProgress() {
        if (!this.isFinishing) {
            this.constProgressEditDevice.show()
        }
    }

    fun hideProgress() {
        if (!this.isFinishing) {
            this.constProgressEditDevice.hide()
        }
    }

    private fun submitDevice() {
        val length = this.txtDeviceAddNumber.text.toString().length
        // The serial number is checked before the name, so when both fields are empty only the
        // number alert is shown.
        if (length == 0) {
            showLongToast(this, this.resources.getString(R.string.devices_number_alert))
        } else if (this.txtDeviceAddName.text.toString().isEmpty()) {
            showLongToast(this, this.resources.getString(R.string.devices_name_alert))
        } else {
            hideKeyboard(this)

            val deviceName = this.txtDeviceAddName.text.toString()
            // Only the serial number is upper-cased. The name is sent exactly as typed, for
            // example "abc12" becomes "ABC12".
            val deviceNumber = this.txtDeviceAddNumber.text.toString().toUpperCase()

            this.presenter.addDevice(deviceName, deviceNumber)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 111 is the request code used when onClick starts ScanBarcodeView. A cancelled scan or
        // any other result leaves the number field as it was.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra(ScanBarcodeView.RESULT_SCAN)) {
                // A present extra with a null value becomes an empty string, which clears the
                // number field.
                val result = data.getStringExtra(ScanBarcodeView.RESULT_SCAN) ?: ""
                DebugLogger.log(TAG, "result = $result")

                this.txtDeviceAddNumber.setText(result)
                // Places the cursor after the scanned text, for example at position 8 for an
                // 8-character code.
                this.txtDeviceAddNumber.setSelection(result.length)
            }
        }
    }

    override fun onClick(v: View?) {
        // Clicks are ignored while a request is in progress
        if (this.constProgressEditDevice.isVisible) {

        } else if (v == this.constCameraScan) {
            val scanBarcodeIntent =
                    ScanBarcodeView.createIntent(this, ScanBarcodeView.ScanType.DEVICE)
            this.startActivityForResult(scanBarcodeIntent, 111)

        } else if (v == this.btnDeviceAdd) {
            this.submitDevice()

        }
    }
}
