/*
 * Stand-in for the barcode scanner's listener (id.dorbedor.barcodescanner.BarcodeScanListener); no
 * package registry serves it. The callbacks the app implements, called by the BarcodeCapture stand-in.
 */
package id.dorbedor.barcodescanner;

import com.google.android.gms.vision.barcode.Barcode;
import java.util.List;

public interface BarcodeScanListener {

    void onBarcodeRead(Barcode barcode);

    void onMultipleBarcodesRead(Barcode barcode, List<BarcodeOverlay> overlays);

    void onScanFailed(String errorMessage);

    void onPermissionDenied();

    void onCameraReady();
}
