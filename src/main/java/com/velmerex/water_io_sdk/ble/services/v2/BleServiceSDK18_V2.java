/*
 * Tracker-based service that asks Android to recreate it after a kill and ignores scan status
 * updates. At destruction it calls killProcess unless the stored app mode is
 * FOREGROUND_AND_BACKGROUND; its other hooks do nothing.
 */
package com.velmerex.water_io_sdk.ble.services.v2;

import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.services.abstraction.TrackerService;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class BleServiceSDK18_V2 extends TrackerService {
    private static final String TAG = BleServiceSDK18_V2.class.getSimpleName();

    @Override
    protected int onStartCommand() {
        return START_STICKY;
    }

    @Override
    protected void onDestroyService() {
        // The mode is read from shared preferences at each destruction, not cached.
        if (SharedPrefsModuleHelper.getInstance().getAppMode() != AppMode.FOREGROUND_AND_BACKGROUND) {
            killProcess();
        }
    }

    @Override
    protected void onCreateService() {
        //nothing
    }

    @Override
    protected void onTaskRemovedService() {
        //nothing
    }

    @Override
    public void onUpdateScanStatus(boolean isScan) {
        //nothing
    }
}
