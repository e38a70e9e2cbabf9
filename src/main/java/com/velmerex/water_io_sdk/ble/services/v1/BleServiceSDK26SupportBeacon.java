/*
 * Hands beacon monitoring back and forth between this service and a background receiver. Creation
 * unregisters ScanningBackgroundBeacon's receiver, and destruction or task removal registers it
 * again. Before re-registering, registerBeaconReceiver reads the app mode; outside
 * FOREGROUND_AND_BACKGROUND it calls killProcess instead.
 */
package com.velmerex.water_io_sdk.ble.services.v1;

import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBackgroundBeacon;
import com.velmerex.water_io_sdk.ble.services.abstraction.DefaultService;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class BleServiceSDK26SupportBeacon extends DefaultService {
    private static final String TAG = BleServiceSDK26SupportBeacon.class.getSimpleName();

    @Override
    protected void onCreateService() {
        // Any exception from unregistering is swallowed, so service creation goes on even when the
        // receiver cannot be unregistered.
        try {
            //Unregister broadcast Receiver
            ScanningBackgroundBeacon.unRegisterReceiver(getApplicationContext());
        } catch (Exception e) {
            e.getStackTrace();
            e.getMessage();
        }
    }

    @Override
    protected void onDestroyService() {
        registerBeaconReceiver();
    }

    @Override
    protected int onStartCommand() {
        return START_NOT_STICKY;
    }

    private void registerBeaconReceiver() {
        boolean isBackGroundWork = SharedPrefsModuleHelper.getInstance().getAppMode() == AppMode.FOREGROUND_AND_BACKGROUND;
        if (!isBackGroundWork) {
            killProcess();
            return;
        }
        // With Bluetooth off, nothing is registered and killProcess is not called.
        boolean isBLESupport = Utils.isBluetoothEnable(getApplicationContext());

        if (isBLESupport)
            ScanningBackgroundBeacon.registerReceiver(getApplicationContext()); //Register broadcast receiver
    }


    @Override
    protected void mainCode() {
        //nothing
    }

    @Override
    protected void onTaskRemovedService() {
        registerBeaconReceiver();
    }
}
