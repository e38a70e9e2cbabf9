package com.velmerex.water_io_sdk.ble.interfaces;

/**
 * interface use to write directly cmd to cap
 */
public interface CallbackDirectCommand {
    /**
     * true if command sent successfully
     *
     * @param isSent
     */
    void onCapSent(boolean isSent);
}
