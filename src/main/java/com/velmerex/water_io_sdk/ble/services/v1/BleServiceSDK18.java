/*
 * Provides a service whose start command asks Android to recreate it after a kill. Its only other
 * behavior is at destruction, where it calls killProcess unless the stored app mode is
 * FOREGROUND_AND_BACKGROUND.
 */
package com.velmerex.water_io_sdk.ble.services.v1;

import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.services.abstraction.DefaultService;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class BleServiceSDK18 extends DefaultService {
    private static final String TAG = BleServiceSDK18.class.getSimpleName();

    @Override
    protected int onStartCommand() {
        return START_STICKY;
    }

    @Override
    protected void mainCode() {
        //nothing
    }

    @Override
    protected void onCreateService() {
        //nothing
    }

    @Override
    protected void onDestroyService() {
        // Any other mode, read from shared preferences at each destruction, ends with killProcess
        // here.
        if (SharedPrefsModuleHelper.getInstance().getAppMode() != AppMode.FOREGROUND_AND_BACKGROUND) {
            killProcess();
        }
    }

    @Override
    protected void onTaskRemovedService() {
        //nothing
    }
}
