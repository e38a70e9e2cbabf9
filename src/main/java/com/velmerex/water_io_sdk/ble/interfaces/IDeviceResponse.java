package com.velmerex.water_io_sdk.ble.interfaces;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.ArrayList;

/**
 * callback to handle response data from device
 * */
public interface IDeviceResponse {

    /**
     * Delivers logs as one list, along with the MAC address of the device they came from.
     */
    void onReadLog(ArrayList<DeviceLog> logList,String macAddress);
}
