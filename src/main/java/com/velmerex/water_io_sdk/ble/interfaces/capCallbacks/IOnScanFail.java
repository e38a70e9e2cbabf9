/*
 * Callback receiving the integer error code when a scan fails.
 */
package com.velmerex.water_io_sdk.ble.interfaces.capCallbacks;

public interface IOnScanFail extends IBaseCallbackCap {
    void onScanFail(int errorCode);
}
