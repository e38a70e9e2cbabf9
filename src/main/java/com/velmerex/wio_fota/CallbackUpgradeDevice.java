/*
 * Receives status text and numeric progress from a firmware upgrade helper.
 */
package com.velmerex.wio_fota;

public interface CallbackUpgradeDevice {
    void onStatusChange(String status);

    void onProgressUpdate(String status, int progress);
}
