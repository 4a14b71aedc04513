/*
 * Stand-in for the barcode scanner's overlay (id.dorbedor.barcodescanner.BarcodeOverlay), the mark drawn
 * over each barcode of a multiple read; no package registry serves it. The app names the type only, and
 * the BarcodeCapture stand-in reads one barcode at a time, so it has no members.
 */
package id.dorbedor.barcodescanner;

public class BarcodeOverlay {
}
