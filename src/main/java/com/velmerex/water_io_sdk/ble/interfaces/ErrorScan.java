package com.velmerex.water_io_sdk.ble.interfaces;

/**
 * callback to handle error in scanning process
 */
public interface ErrorScan {
    /**
     * handle scan error and give info about fail scanning
     *
     * @param errorCode
     */
    void onScanFail(int errorCode);
}
