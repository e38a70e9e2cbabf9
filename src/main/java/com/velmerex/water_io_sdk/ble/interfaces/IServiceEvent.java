package com.velmerex.water_io_sdk.ble.interfaces;

/**
 * interface to get call back from app layer
 */
public interface IServiceEvent extends  IServiceBaseEvent {

    /**
     * return device state if is in boot or not
     *
     * @param macAddress
     * @param version
     */
    void onDeviceInBootloader(String macAddress,String version);
}
