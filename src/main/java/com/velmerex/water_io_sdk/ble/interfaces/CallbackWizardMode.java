package com.velmerex.water_io_sdk.ble.interfaces;

/**
 * interface to handle used in wizard mode
 */
public  interface CallbackWizardMode {
    /**
     * start scanning for devices in regular mode
     */
    void onRestartScanRegularMode();




}
