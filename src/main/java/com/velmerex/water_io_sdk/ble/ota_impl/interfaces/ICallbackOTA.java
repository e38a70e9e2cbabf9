/*
 * Listener for firmware update progress: the from/to version pair, a percent value, error text,
 * and status messages with a success flag.
 */
package com.velmerex.water_io_sdk.ble.ota_impl.interfaces;

public interface ICallbackOTA {
    void versionsInfo(String oldVersion, String newVersion);

    void onProgressUpdate(int progress);

    void onError(String error);

    void onStatusUpdate(String progress, boolean isSuccess);
}
