/*
 * Receives a device's reply to a command: its type, its payload and the device's MAC address.
 */
package com.velmerex.water_io_sdk.ble.interfaces;

public interface CallbackResponseCMD {
    void onResponse(final String typeResponse,final String data,final String macAddress);
}
