/*
 * Lazily created, process-wide helper over one private SharedPreferences file. It stores
 * calibration offset and bounds, signal-rate bounds, connectivity mode, an app type config string
 * and the time of the last failed ping report. Every setter commits with apply(), so getters see
 * the new value at once while the disk write happens in the background. Each getter returns a
 * fixed default for a key that was never set.
 */
package com.project.ft2application.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.enums.Connectivity;

public class SharedPrefsHelper {

    private String TAG = SharedPrefsHelper.class.getSimpleName();

    private final static String APP_SETTINGS = "APP_SETTINGS";
    private final static String APP_TYPE_CONFIG = "APP_TYPE_CONFIG";

    private final static String STATUS_CONNECTIVITY_KEY = "STATUS_CONNECTIVITY_KEY";

    private static final String OFFSET_CALIBRATION = "OFFSET_CALIBRATION";
    private static final String CALIBRATION_MAX = "CALIBRATION_MAX";
    private static final String CALIBRATION_MIN = "CALIBRATION_MIN";

    private static final String SIGNAL_RATE_MIN = "SIGNAL_RATE_MIN";
    private static final String SIGNAL_RATE_MAX = "SIGNAL_RATE_MAX";

    private static final String GET_LAST_FAIL_PING_TEST = "GET_LAST_FAIL_PING_TEST";

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static SharedPrefsHelper sInstance;

    private final SharedPreferences mSharedPref;

    private SharedPrefsHelper(Context mContext) {
        mSharedPref = mContext.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }


    /**
     * Synchronized so that concurrent first calls create only one instance. It uses the
     * application context, so no activity is retained. ModuleApp.getContext() must already return
     * a context at the first call.
     */
    public static synchronized SharedPrefsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPrefsHelper(ModuleApp.getContext().getApplicationContext());
        }

        return sInstance;
    }

    public void reset(){
        // Removes every key, so each getter returns its default afterwards.
        mSharedPref.edit().clear().apply();
    }

    // region Calibration
    public int getOffsetCalibration() {
        // Returns 0 when no offset was stored.
        return mSharedPref.getInt(OFFSET_CALIBRATION, 0);
    }

    public void setOffsetCalibration(int calibration_offset) {
        mSharedPref.edit().putInt(OFFSET_CALIBRATION, calibration_offset).apply();
    }
    //endregion Calibration

    //region Connectivity
    public void setStatusConnectivity(Connectivity mValue) {
        // Stored as the enum constant's name. A null value throws NullPointerException on name().
        mSharedPref.edit().putString(STATUS_CONNECTIVITY_KEY, mValue.name()).apply();
    }

    public String getStatusConnectivity() {
        // Returns the name string, not the enum, and WIFI's name when nothing was stored.
        return mSharedPref.getString(STATUS_CONNECTIVITY_KEY, Connectivity.WIFI.name());
    }

    //endregion Connectivity

    public void setMaxCalibration(int maxCalibration) {
        mSharedPref.edit().putInt(CALIBRATION_MAX, maxCalibration).apply();
    }

    public void setMinCalibration(int minCalibration) {
        mSharedPref.edit().putInt(CALIBRATION_MIN, minCalibration).apply();
    }

    public void setMinSignalRate(int minSignalRate) {
        mSharedPref.edit().putInt(SIGNAL_RATE_MIN, minSignalRate).apply();
    }

    public void setMaxSignalRate(int maxSignalRate) {
        mSharedPref.edit().putInt(SIGNAL_RATE_MAX, maxSignalRate).apply();
    }

    public int getMaxSignalRate() {
        // When unset, the signal-rate range defaults to 0 to 1000.
        return mSharedPref.getInt(SIGNAL_RATE_MAX, 1000);
    }

    public int getMinSignalRate() {
        return mSharedPref.getInt(SIGNAL_RATE_MIN, 0);
    }


    public int getMaxCalibration() {
        // Returns -1 when no calibration bound was stored, and the same holds for the minimum
        // below.
        return mSharedPref.getInt(CALIBRATION_MAX, -1);
    }

    public int getMinCalibration() {
        return mSharedPref.getInt(CALIBRATION_MIN, -1);
    }




    public void setAppTypeConfig(String mValue) {
        mSharedPref.edit().putString(APP_TYPE_CONFIG, mValue).apply();
    }

    public String getAppTypeConfig() {
        // Returns an empty string when no config was stored.
        return mSharedPref.getString(APP_TYPE_CONFIG, "");
    }

    public long getLastPingIssuesReport() {
        // Returns 0 when nothing was recorded, so the time elapsed since then counts from the
        // epoch.
        return mSharedPref.getLong(GET_LAST_FAIL_PING_TEST, 0L);
    }

    public void setLastPingIssuesReport() {

        // Records the current wall-clock time in milliseconds since the epoch. The caller passes
        // no value.
        mSharedPref.edit().putLong(GET_LAST_FAIL_PING_TEST, System.currentTimeMillis()).apply();
    }


}
