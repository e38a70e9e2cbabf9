package com.velmerex.water_io_sdk.ble.interfaces;

/**
 * interface to listen to battery voltage event
 */
public interface IBatteryService {

    /**
     * attach battery callback
     * @param batteryCallBack
     */
    void onAttach(final CallBackBattery batteryCallBack);

    /**
     * interface to handle battery event
     */
    public   interface  CallBackBattery {
        /**
         *
         * @param batteryVoltage battery voltage
         */
        void onBatteryChange(String macAddress,int batteryVoltage);

    }
}
