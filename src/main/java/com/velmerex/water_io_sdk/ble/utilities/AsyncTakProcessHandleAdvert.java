/*
 * Handles one received advertisement off the main thread. The handler chosen by the log version
 * turns the scan record, address and signal strength into DeviceLog events. Those events and the
 * address are then given to the event handler from the current app configuration, whose start call
 * runs on the background thread.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.os.AsyncTask;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.ble.utilities.advert.AdvertisementLogHandlerFactory;

import java.util.ArrayList;

public class AsyncTakProcessHandleAdvert extends AsyncTask<Void, Void, Void> {

    private final String mAddress;
    private final int mLogVersion;
    private final int mRssi;
    /**
     * A single byte, passed unchanged to getEventFromAdvert.
     */
    private final byte mScanRecord;

    public AsyncTakProcessHandleAdvert(int logVersion, byte scanRecord, String address, int rssi) {
        this.mAddress = address;
        this.mLogVersion = logVersion;
        this.mRssi = rssi;
        this.mScanRecord = scanRecord;

    }

    @Override
    protected Void doInBackground(Void... voids) {
        //Get events from the advertisement
        ArrayList<DeviceLog> listDeviceLog = AdvertisementLogHandlerFactory.getReadAdvertisementLogHandler(mLogVersion)
                .getEventFromAdvert(mScanRecord, mAddress, mRssi);
        ConfigurationApp.getInstance().getConfig().getHandlerEvent(listDeviceLog, mAddress).start();
        return null;
    }
}
