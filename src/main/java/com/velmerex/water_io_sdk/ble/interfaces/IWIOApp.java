package com.velmerex.water_io_sdk.ble.interfaces;

import android.app.Activity;

import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;

/**
 * interface to listen to few event and control GPS
 * this interface will be implemented by the hosting App
 * */
public interface IWIOApp {
    /**
     * update GPS location
     */
    void updateLocationGPS();

    /**
     * turn on GPS
     */
    void turnOnGPS(Activity activity, int resultCode);

    /**
     * The host app supplies the WIOConfig and WIOSmartDevice that the SDK works with.
     */
    WIOConfig getWIOConfig();

    /**
     * One overload takes request and result codes along with the Activity, the other only the
     * Activity.
     */
    void handleOptionalToConnectDevice(Activity activity, int requestCode, int resultCode);

    void handleOptionalToConnectDevice(Activity activity);

    WIOSmartDevice getWIOSmartDevice();

}
