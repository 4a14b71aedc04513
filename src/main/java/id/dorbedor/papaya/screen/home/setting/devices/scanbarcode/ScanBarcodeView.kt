/*
 * Activity that hosts a BarcodeCapture fragment and returns the first barcode it reads. The scan
 * type from the launching intent picks the toolbar title and description, then the fragment is set
 * up with this activity as its listener. Scanning runs from onResume to onStop. When a barcode is
 * read, its raw value goes back to the caller under RESULT_SCAN with RESULT_OK, and the activity
 * finishes. A checkbox turns the flash on and off. It is enabled once the camera is ready and the
 * device has a flash, and it is hidden if camera permission is denied.
 */
package id.dorbedor.papaya.screen.home.setting.devices.scanbarcode

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.utils.ViewUtils
import app.utils.hasFlash
import app.utils.showLongToast
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import com.google.android.gms.vision.barcode.Barcode
import id.dorbedor.barcodescanner.BarcodeCapture
import id.dorbedor.barcodescanner.BarcodeOverlay
import id.dorbedor.barcodescanner.BarcodeScanListener
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import java.io.Serializable

class ScanBarcodeView : ForceUpdateActivity(), BarcodeScanListener {

    private val tag = ScanBarcodeView::class.java.simpleName
    /**
     * The DEVICE default is overwritten in onCreate, so an intent with no SCAN_TYPE extra ends up
     * as PAYMENT.
     */
    private var scanType: Serializable = ScanType.DEVICE
    private lateinit var barcodeCapture: BarcodeCapture

    companion object {
        /**
         * Extra key that holds the scanned raw value in the result intent.
         */
        const val RESULT_SCAN = "result_scan"

        fun createIntent(context: Context, scanType: ScanType): Intent {
            val intent = Intent(context, ScanBarcodeView::class.java)
            // This key must match the one readScanType reads.
            intent.putExtra("SCAN_TYPE", scanType)
            return intent
        }
    }

    enum class ScanType {
        DEVICE, PAYMENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_barcode)

        // readScanType must run before initViews, because the title and description depend on
        // scanType. initBarcodeCapture must come after setContentView, because the fragment is
        // looked up in that layout.
        readScanType()
        initViews()
        initBarcodeCapture()

    }

    override fun onResume() {
        super.onResume()

        // Scanning restarts on every resume and is stopped again in onStop.
        barcodeCapture.startScanning()
    }
    override fun onStop() {
        barcodeCapture.stopScanning()

        super.onStop()
    }


    private fun readScanType() {
        scanType = intent.getSerializableExtra("SCAN_TYPE") ?: ScanType.PAYMENT
    }


    private fun initViews() {
        val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
        val lblToolbarTitle = findViewById<TextView>(ResourceIds.lblToolbarTitle)

        // For example, a DEVICE scan gets the device title string in upper case.
        initToolbar(
                toolbar,
                lblToolbarTitle,
                when {
                    scanType == ScanType.PAYMENT -> resources.getString(R.string.devices_scanner_payment_title).toUpperCase()
                    scanType == ScanType.DEVICE -> resources.getString(R.string.devices_scanner_device_title).toUpperCase()
                    else -> resources.getString(R.string.devices_scanner_device_desc).toUpperCase()
                },
                ContextCompat.getDrawable(this, R.drawable.ic_nav_back_white) as Drawable
        )

        val lblDesc = findViewById<TextView>(ResourceIds.lblScanDesc)
        lblDesc.text = resources.getString(
            if (scanType == ScanType.PAYMENT) R.string.devices_scanner_payment_desc
            else if (scanType == ScanType.DEVICE) R.string.devices_scanner_device_desc
            else R.string.devices_scanner_device_desc
        )

        lblToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white))

        ViewUtils.hide(findViewById<ImageView>(ResourceIds.imgToolbarBg))
        ViewUtils.hide(findViewById<View>(ResourceIds.dividerToolbar))

        val cbFlashScanner = findViewById<CheckBox>(ResourceIds.cbFlashScanner)
        ViewUtils.setChecked(cbFlashScanner, ViewUtils.isFlashOn(this))

        findViewById<CheckBox>(ResourceIds.cbFlashScanner).setOnCheckedChangeListener { _, checked ->
            DebugLogger.log(tag, "cbFlashScanner : " + checked)
            // barcodeCapture is set in initBarcodeCapture, which onCreate runs right after this
            // method, so it is assigned before any user toggle.
            barcodeCapture.setFlashEnabled(checked)
            barcodeCapture.refreshCamera(false)
        }
    }


    private fun initBarcodeCapture() {
        barcodeCapture = supportFragmentManager.findFragmentById(R.id.barcode) as BarcodeCapture

        barcodeCapture.setShowDrawRect(false)
        barcodeCapture.setCenterScanLine(false)
        barcodeCapture.setAutoFocus(false)
        barcodeCapture.setSupportMultipleScan(true)
        barcodeCapture.setFlashEnabled(false)
        barcodeCapture.setBarcodeFormat(0)
        barcodeCapture.setCameraFacing(0)
        barcodeCapture.setScanListener(this)
    }


    override fun onBarcodeRead(barcodeResult: Barcode?) {
        DebugLogger.log(tag, "Barcode read: " + barcodeResult?.rawValue)
        // Stopping here keeps further reads from firing while the activity finishes.
        barcodeCapture.stopScanning()

        // Reusing the launching intent means the result also carries the SCAN_TYPE extra, so the
        // caller can tell which kind of scan produced it.
        val returnIntent = intent
        // If barcodeResult is null, the extra is stored as null.
        returnIntent.putExtra(RESULT_SCAN, barcodeResult?.rawValue)
        setResult(android.app.Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Reads from multiple-barcode mode are ignored, and only onBarcodeRead returns a result.
     */
    override fun onMultipleBarcodesRead(barcode: Barcode?, overlays: MutableList<BarcodeOverlay>?) {}

    override fun onScanFailed(errorMsg: String?) {
        showLongToast(this, "Failed to Scan!")
    }

    override fun onPermissionDenied() {
        showLongToast(this, "Permission Denied Manifest.permission.CAMERA")
        // Without camera permission the flash toggle is hidden instead of left unusable.
        ViewUtils.hide(findViewById<CheckBox>(ResourceIds.cbFlashScanner))
    }

    override fun onCameraReady() {
        // The toggle stays usable only when hasFlash reports a flash on this device.
        ViewUtils.setEnabled(findViewById<CheckBox>(ResourceIds.cbFlashScanner), hasFlash(this))
    }

}
