/*
 * Holds an RSSI filter window, whether filtering is enabled, and an optional callback for devices
 * that fall outside it. The key constants name these settings for storage elsewhere.
 */
package com.velmerex.water_io_sdk.ble.entities;

public class RssiConfig {
    public final static String IS_RSSI_ON_KEY = "IS_RSSI_ON";
    public final static String MIN_RSSI_KEY = "MIN_RSSI_KEY";
    public final static String MAX_RSSI_KEY = "MAX_RSSI_KEY";
    private int minRssi;
    private int maxRssi;
    private boolean isFilterRssi;
    private CallbackRSSI mCallbackRSSI;

    public RssiConfig() {
    }

    public RssiConfig(int maxRssi, int minRssi, boolean isFilterRssi) {
        this.maxRssi = maxRssi;
        this.minRssi = minRssi;
        this.isFilterRssi = isFilterRssi;
    }

    public int getMinRssi() {
        return minRssi;
    }

    public void setMinRssi(int minRssi) {
        this.minRssi = minRssi;
    }

    public int getMaxRssi() {
        return maxRssi;
    }

    public boolean isValidRange(int deviceRssi) {
        // Both bounds are exclusive: with maxRssi -90 and minRssi -40, a reading of -60 passes,
        // while -90 and -40 do not.
        return deviceRssi > this.maxRssi && deviceRssi < this.minRssi;
    }

    /**
     * Writes maxRssi only; minRssi keeps its value.
     */
    public void setRssi(int rssi) {
        this.maxRssi = rssi;
    }

    public boolean isFilterRssi() {
        return isFilterRssi;
    }

    public void setFilterRssi(boolean filterRssi) {
        isFilterRssi = filterRssi;
    }

    public void setCallbackRSSI(CallbackRSSI CallbackRSSI) {
        this.mCallbackRSSI = CallbackRSSI;
    }

    /**
     * Does nothing when no callback has been set.
     */
    public void updateOutRange(int rssi, String macAddress) {
        if (mCallbackRSSI != null) {
            mCallbackRSSI.onOutOfRange(rssi, macAddress);
        }
    }


    public interface CallbackRSSI {
        void onOutOfRange(int rssi, String macAddress);
    }
}
