/*
 * Controls scanning for caps: start or stop a scan, optionally with a result callback, or forget
 * the device.
 */
package com.velmerex.water_io_sdk.ble.interfaces;

public interface CapConnectionType {

    boolean stopScan();

    boolean startScan();

    boolean startScan(CallbackScanRequest callbackScanRequest);

    void forgetDevice();
}
