/*
 * Empty view model that ScanBarcodeFragment obtains in onCreate; it holds no state.
 */
package com.project.ft2application.fragments.barcode_scanner;

import androidx.lifecycle.ViewModel;

public class ScanBarcodeViewModel extends ViewModel {
}
