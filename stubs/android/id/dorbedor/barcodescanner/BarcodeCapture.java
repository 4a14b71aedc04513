/*
 * Stand-in for the camera barcode-scanner fragment (id.dorbedor.barcodescanner.BarcodeCapture); no
 * package registry serves it, and the camera is a device. The fragment shows a dark area where the camera
 * preview would be and reads nothing itself. startScanning starts a scan when the app holds the CAMERA
 * permission (else it tells the listener onPermissionDenied); a scanned text is then handed in with
 * BarcodeCapture.deliver(text), the start command's and the tests' hook, and passed to the listener as a
 * Barcode (the real com.google.android.gms.vision.barcode.Barcode, its rawValue and displayValue the
 * text), as the camera would. Only the members the app calls.
 */
package id.dorbedor.barcodescanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeCapture extends Fragment {

    /** The fragment that is scanning now, if any. */
    private static BarcodeCapture scanning;

    private BarcodeScanListener listener;
    private boolean flashEnabled;
    private boolean showDrawRect = true;
    private boolean centerScanLine = true;
    private boolean autoFocus = true;
    private boolean supportMultipleScan;
    private int barcodeFormat;
    private int cameraFacing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View preview = new View(inflater.getContext());
        preview.setBackgroundColor(Color.DKGRAY);
        return preview;
    }

    public void setScanListener(BarcodeScanListener listener) {
        this.listener = listener;
    }

    public void setFlashEnabled(boolean enabled) {
        flashEnabled = enabled;
    }

    /** The camera takes the settings again; there is no camera to restart here. */
    public void refreshCamera(boolean restart) {
    }

    public void setShowDrawRect(boolean show) {
        showDrawRect = show;
    }

    public void setCenterScanLine(boolean show) {
        centerScanLine = show;
    }

    public void setAutoFocus(boolean enabled) {
        autoFocus = enabled;
    }

    /** With multiple scan on, scanning goes on after a read; else it stops there. */
    public void setSupportMultipleScan(boolean enabled) {
        supportMultipleScan = enabled;
    }

    public void setBarcodeFormat(int format) {
        barcodeFormat = format;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void startScanning() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onPermissionDenied();
            }
            return;
        }
        scanning = this;
        if (listener != null) {
            listener.onCameraReady();
        }
    }

    public void stopScanning() {
        if (scanning == this) {
            scanning = null;
        }
    }

    @Override
    public void onDestroy() {
        stopScanning();
        super.onDestroy();
    }

    /**
     * Hands a scanned text to the fragment that is scanning, as its camera would read it: the listener
     * gets it as a Barcode, or onScanFailed when the text is empty. Call it on the main thread. Returns
     * false when no fragment is scanning (or it has no listener).
     */
    public static boolean deliver(String text) {
        BarcodeCapture capture = scanning;
        if (capture == null || capture.listener == null) {
            return false;
        }
        if (text == null || text.isEmpty()) {
            capture.listener.onScanFailed("No barcode read");
            return true;
        }
        Barcode barcode = new Barcode();
        barcode.rawValue = text;
        barcode.displayValue = text;
        if (!capture.supportMultipleScan) {
            capture.stopScanning();
        }
        capture.listener.onBarcodeRead(barcode);
        return true;
    }
}
