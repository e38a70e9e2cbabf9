/*
 * Chooses the WIOApp subclass for the app mode stored in shared preferences.
 */
package com.velmerex.water_io_sdk.ble.sdkEngine.lifecycleModel;

import android.content.Context;

import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class WIOAppFactory {
    //Depends on the desired app mode produce WIOApp instance.
    public static WIOApp getWioApp(Context context, WIOConfig WIOConfig) {


        final int appMode = getAppMode();
        final int operateForegroundOnlyCode = AppMode.FOREGROUND_ONLY.getModeCode();

        // The stored mode is compared as an int with each constant's mode code. Any value that
        // matches neither visibility-only nor foreground-only produces foreground-and-background.
        if (appMode == AppMode.VISIBILITY_ONLY.getModeCode()) {
            return new WIOAppVisibilityOnly(context, WIOConfig);

        } else if (appMode == operateForegroundOnlyCode) {

            return new WIOAppForegroundOnly(context, WIOConfig);

        } else {
            return new WIOAppForegroundAndBackground(context, WIOConfig);
        }
    }

    private static int getAppMode() {
        // Returns the enum's ordinal position, which getWioApp compares with getModeCode values.
        return SharedPrefsModuleHelper.getInstance().getAppMode().ordinal();
    }
}
