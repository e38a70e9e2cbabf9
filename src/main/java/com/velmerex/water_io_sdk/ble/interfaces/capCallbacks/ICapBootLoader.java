/*
 * Callback given the MAC address of a device found in bootloader.
 */
package com.velmerex.water_io_sdk.ble.interfaces.capCallbacks;

public interface ICapBootLoader extends IBaseCallbackCap {
    void onDeviceInBootloader(String macAddress);
}
