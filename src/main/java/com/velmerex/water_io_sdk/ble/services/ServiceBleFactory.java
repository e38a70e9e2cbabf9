/*
 * Picks which BLE service class to run, returning the Class object rather than an instance. The
 * stored log version first chooses between the V2 and V1 families. Within each family, devices on
 * Android O or later get the SDK26 class and older ones the SDK18 class. V1 on O or later also
 * splits on the stored beacon-support flag.
 */
package com.velmerex.water_io_sdk.ble.services;

import android.os.Build;

import com.velmerex.water_io_sdk.ble.enums.LogVersion;
import com.velmerex.water_io_sdk.ble.services.v1.BleServiceSDK18;
import com.velmerex.water_io_sdk.ble.services.v1.BleServiceSDK26NoSupportBeacon;
import com.velmerex.water_io_sdk.ble.services.v1.BleServiceSDK26SupportBeacon;
import com.velmerex.water_io_sdk.ble.services.v2.BleServiceSDK18_V2;
import com.velmerex.water_io_sdk.ble.services.v2.BleServiceSDK26_V2;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class ServiceBleFactory {
    private static final String TAG = ServiceBleFactory.class.getSimpleName();

    /**
     * Any log version other than LOG_V2 falls through to the V1 family.
     */
    public static Class<?> geServiceBleFactory() {
        if (SharedPrefsModuleHelper.getInstance().getLogVersion().equals(LogVersion.LOG_V2))
            return loadV2Service();
        else
            return loadV1Service();
    }

    private static Class<?> loadV2Service() {
        Class<?> result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = BleServiceSDK26_V2.class;
        } else {
            result = BleServiceSDK18_V2.class;
        }
        return result;
    }

    private static Class<?> loadV1Service() {
        Class<?> result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The beacon flag only matters on O or later; older devices get BleServiceSDK18
            // whatever its value.
            if (SharedPrefsModuleHelper.getInstance().isSupportBeacon())
                result = BleServiceSDK26SupportBeacon.class;
            else
                result = BleServiceSDK26NoSupportBeacon.class;
        } else {
            result = BleServiceSDK18.class;
        }
        return result;
    }
}
