package com.velmerex.water_io_sdk.ble.interfaces;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;

import java.util.ArrayList;

/**
 * interface to get call back from app layer
 */
public interface IServiceBaseEvent {



    /**
     * return list of DeviceLog
     * @param logList
     */
    void onReadLog(ArrayList<DeviceLog> logList, String macAddress);


    /**
     * return last cap event
     *
     * @param deviceLog
     */
    void onLastLog(final DeviceLog deviceLog);

    /**
     * connect successfully with cap
     */
    void onConnect(final String macAddress);

    /**
     * disconnect with cap
     */
    void onDisconnect(final String macAddress);

    /**
     * device response for writing cmd
     *
     * @param emit
     * @param payload
     */
    void onCommandResponse(final String emit, final String payload,final String macAddress);

}
