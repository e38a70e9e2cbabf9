/*
 * Adds an onFinish signal to the upgrade status and progress callbacks.
 */
package com.velmerex.water_io_sdk.ble.interfaces;

public interface CallbackUpgradeDeviceService extends CallbackUpgradeDevice{

    void onFinish();
}
