package com.velmerex.water_io_sdk.ble.interfaces;

/**
 * onProgressUpdate carries the MAC address, so a listener can tell which device the percentage
 * belongs to.
 */
public interface CallbackUpgradeDevice {
    /**
     * pass state of upgrade
     *
     * @param status
     */
    void onStatusChange(String status);

    /**
     * percentage of the end device while downloading the firmware file for the upgrade
     * @param progress
     */
    void onProgressUpdate(String macAddress, int progress);
}
