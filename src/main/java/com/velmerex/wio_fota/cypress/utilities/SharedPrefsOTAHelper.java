package com.velmerex.wio_fota.cypress.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the private preferences file of the firmware upgrade.
 */
public class SharedPrefsOTAHelper {

    private final static String OTA_SETTINGS = "com.velmerex.wio_fota.OTA_SETTINGS";
    private final static String NOTIFICATION_TITLE_KEY = "NOTIFICATION_TITLE_KEY";

    private static SharedPrefsOTAHelper sInstance;

    private final SharedPreferences mSharedPref;

    private SharedPrefsOTAHelper(Context context) {
        mSharedPref = context.getSharedPreferences(OTA_SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * The first call fixes the preferences file; the application context keeps no activity alive.
     */
    public static synchronized SharedPrefsOTAHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPrefsOTAHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Title of the notification shown while the firmware is written.
     */
    public void setNotificationTitle(String title) {
        mSharedPref.edit().putString(NOTIFICATION_TITLE_KEY, title).apply();
    }
}
