/*
 * Callback contract through which a scanner reports each found device and scan failures.
 */
package com.velmerex.water_io_sdk.ble.scanning;

import android.bluetooth.BluetoothDevice;

public interface IScannerClient {
    void onScanningResult(BluetoothDevice device, byte[] scanRecord, int RSSI);
    void onScanFailedReport(int errorCode);
}
