package com.velmerex.water_io_sdk.ble.interfaces;

/**
 * interface to listen and control to wizard scan process
 * */
public interface IKillScanWizardMode {

    /**
     * Controls the wizard scan: start begins it and stopScan ends it.
     */
    void stopScan();

    void start();
}
