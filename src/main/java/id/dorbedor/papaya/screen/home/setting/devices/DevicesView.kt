/*
 * Screen that lists devices and lets the user delete one or open the add screen. onCreate builds a
 * presenter and asks it to load devices, and showDevices then builds a new DeviceAdapter over the
 * returned list. A delete tap opens a confirmation dialog. Its OK button asks the presenter to
 * remove the device, and the row disappears only when removeDevice is called back. Returning from
 * DeviceAddView with RESULT_OK triggers a full reload. While the progress overlay is visible,
 * opening the add screen or the delete dialog is blocked.
 */
package id.dorbedor.papaya.screen.home.setting.devices

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.utils.hide
import app.utils.isVisible
import app.utils.show
import app.utils.showLongToast
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Device
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.shared.supportclasses.Analytics as ScreenTracker
import kotlinx.android.synthetic.main.activity_devices.*
import kotlinx.android.synthetic.main.dialog_delete_device.*

class DevicesView : ForceUpdateActivity(), DeviceListContract {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, DevicesView::class.java)
        }
    }

    private lateinit var presenter: DevicesPresenter
    // Assigned only in showDevices. A removeDevice callback that arrives before any list was shown
    // would fail on this lateinit access.
    private lateinit var adapter: DeviceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_devices)

        ScreenTracker.trackScreen(this, "Device List")

        attachPresenter()
        setupViews()

        this.presenter.loadDevices()
    }

    override fun onResume() {
        super.onResume()
        attachPresenter()
    }

    override fun onStop() {
        detachPresenter()
        super.onStop()
    }

    // Not used by the list screen. New devices are picked up by the reload in onActivityResult
    // instead.
    override fun onDeviceAdded() {

    }

    private fun setupViews() {
        val toolbarTitle = this.resources.getString(R.string.devices_title).toUpperCase()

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

        val layoutManager =
                LinearLayoutManager(this)

        this.rvDeviceList.layoutManager = layoutManager
        // Tells RecyclerView that changes to its items do not change its own size, so it can skip
        // relayouts of itself.
        this.rvDeviceList.setHasFixedSize(true)

        this.btnAddDevice.setOnClickListener {
            this.openAddDevice()
        }
    }

    private fun openAddDevice() {
        // Ignored while the progress overlay shows. 111 is the request code checked in
        // onActivityResult.
        if (!this.constProgressDevices.isVisible) {
            val intent = DeviceAddView.createIntent(this)
            this.startActivityForResult(intent, 111)
        }
    }

    override fun showDevices(listDevice: ArrayList<Device>) {
        if (!this.isFinishing) {
            // A new adapter is built on every load, so each reload replaces all rows. The adapter
            // keeps and later changes this exact list instance.
            this.adapter = DeviceAdapter(listDevice, object : DeviceAdapter.OnDeleteListener {
                override fun onDeleteClick(device: Device) {
                    // Delete taps are dropped while the progress overlay is visible, so no
                    // confirmation opens during a pending operation.
                    if (!this@DevicesView.constProgressDevices.isVisible) {
                        this@DevicesView.showDeleteDialog(device)
                    }
                }
            })
            this.rvDeviceList.adapter = this.adapter

            this.hideProgress()
        }
    }

    override fun removeDevice(device: Device) {
        if (!this.isFinishing) {
            // The adapter matches by id and case-insensitive serial number. The progress overlay
            // is hidden whether or not a row matched.
            this.adapter.removeDevice(device)
            this.hideProgress()
        }
    }

    private fun showDeleteDialog(device: Device) {
        // A new dialog is built for each tap, with a transparent window background so only the
        // layout's own background shows.
        val dialog = Dialog(this, R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_delete_device)

        val str = this.resources.getString(R.string.devices_delete_desc);
        // devices_delete_desc is a format string that takes the device name as its one argument.
        dialog.lblDialogDesc.text = String.format(str, device.name)

        dialog.btnDialogCancel.setOnClickListener(DismissDialogListener(dialog))
        // Closes the dialog right after asking for removal, without waiting for the presenter's
        // answer.
        dialog.btnDialogOK.setOnClickListener(View.OnClickListener {
            this@DevicesView.presenter.removeDevice(device)
            dialog.dismiss()
        })

        // Skips showing the dialog on a finishing activity, where showing a window can fail.
        if (!this.isFinishing) {
            dialog.show()
        }
    }

    fun attachPresenter() {
        // Builds a new presenter on every call, including each onResume and each reload, replacing
        // any earlier one.
        this.presenter = DevicesPresenter(this)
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
            this.constProgressDevices.show()
        }
    }

    fun hideProgress() {
        if (!this.isFinishing) {
            this.constProgressDevices.hide()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reload the list after a device was added
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // Attaches again before loading, because onStop detached the presenter while
            // DeviceAddView covered this screen, and onActivityResult runs before onResume.
            this.attachPresenter()
            this.presenter.loadDevices()
        }
    }
}
