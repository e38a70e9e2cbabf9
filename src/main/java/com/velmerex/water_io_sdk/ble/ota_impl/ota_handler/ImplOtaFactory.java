/*
 * Picks the OTA handler for a device. A device reached from the bootloader gets a BootOTA, and any
 * other gets an AppOTA. Both receive the same device, activity, fake flag, callback and CypressOTA
 * implementation.
 */
package com.velmerex.water_io_sdk.ble.ota_impl.ota_handler;

import android.app.Activity;

import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.ble.interfaces.CypressOTA;
import com.velmerex.water_io_sdk.ble.ota_impl.interfaces.ICallbackOTA;

public class ImplOtaFactory {

    public static BaseHandlerOTA getBaseHandlerOTA(boolean isFromBootloader, Activity activity,
                                                   boolean isFakeOTA,
                                                   WIOSmartDevice device, ICallbackOTA callback, CypressOTA cypressOTA) {

        if (isFromBootloader) {
            return new BootOTA(device, activity, isFakeOTA, callback, cypressOTA);
        }
        return new AppOTA(device, activity, isFakeOTA, callback, cypressOTA);
    }
}
