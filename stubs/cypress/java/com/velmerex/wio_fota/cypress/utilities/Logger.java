/*
 * Stand-in for the logger of Cypress's bootloader host code, which the project embeds but no
 * registry serves.
 */
package com.velmerex.wio_fota.cypress.utilities;

import android.util.Log;

public class Logger {

    private static final String TAG = "OTA_BOOTLOADER";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
