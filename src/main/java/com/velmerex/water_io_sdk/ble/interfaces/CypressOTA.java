/*
 * Starts a firmware upgrade from a file key with upgrade callbacks, or stops it.
 */
package com.velmerex.water_io_sdk.ble.interfaces;

public interface CypressOTA {

    void startFOTAWithCustomFirstConfig(String fileKey, CallbackUpgradeDevice callbackUpgradeDevice);

    void stopCypressOTA();



}
