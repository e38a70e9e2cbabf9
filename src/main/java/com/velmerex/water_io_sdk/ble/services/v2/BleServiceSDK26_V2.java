/*
 * Tracker-based service that takes beacon monitoring over from the background receiver while it
 * runs and hands it back when it ends. Creation unregisters ScanningBackgroundBeacon's receiver,
 * but only if Bluetooth is enabled. Destruction and task removal both go through prepareToKillApp,
 * which uses the stored app mode to choose between shutting down and re-registering.
 */
package com.velmerex.water_io_sdk.ble.services.v2;

import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBackgroundBeacon;
import com.velmerex.water_io_sdk.ble.scanning.ScanningBeacon;
import com.velmerex.water_io_sdk.ble.services.abstraction.TrackerService;
import com.velmerex.water_io_sdk.ble.services.v1.BleServiceSDK26SupportBeacon;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class BleServiceSDK26_V2 extends TrackerService {
    private static final String TAG = BleServiceSDK26SupportBeacon.class.getSimpleName();

    @Override
    protected void onCreateService() {
        //Unregister broadcast for SDK26 and up
        if (Utils.isBluetoothEnable(getApplicationContext())) {
            ScanningBackgroundBeacon.unRegisterReceiver(getApplicationContext());
        }
    }

    @Override
    protected void onDestroyService() {
        prepareToKillApp();
    }

    @Override
    protected void onTaskRemovedService() {
        prepareToKillApp();
    }

    @Override
    protected int onStartCommand() {
        // Not sticky, so the system does not recreate this service after a kill.
        return START_NOT_STICKY;
    }

    @Override
    public void onUpdateScanStatus(boolean isScan) {
        //nothing
    }

    /**
     * Outside FOREGROUND_AND_BACKGROUND, ScanningBeacon's receiver is unregistered before
     * killProcess. In that mode only the background receiver is registered, and only when
     * Bluetooth is enabled.
     */
    private void prepareToKillApp() {
        boolean isBackGroundWork = SharedPrefsModuleHelper.getInstance().getAppMode() == AppMode.FOREGROUND_AND_BACKGROUND;
        if (!isBackGroundWork) {
            unRegisterBeaconReceiver();
            killProcess();
            return;
        }
        registerBackgroundBeaconReceiver();
    }

    private void unRegisterBeaconReceiver() {
        //Unregister beacon listener
        ScanningBeacon.unRegisterReceiver(getApplicationContext());
    }

    private void registerBackgroundBeaconReceiver() {
        if (Utils.isBluetoothEnable(getApplicationContext()))
            ScanningBackgroundBeacon.registerReceiver(getApplicationContext()); //Register broadcast receiver for beacon
        // scanning when app killed
    }
}
