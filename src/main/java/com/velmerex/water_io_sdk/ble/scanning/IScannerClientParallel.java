/*
 * Scanner callback that is also told when scanning has stopped.
 */
package com.velmerex.water_io_sdk.ble.scanning;

public interface IScannerClientParallel extends IScannerClient {
    void onStopScanning();
}
