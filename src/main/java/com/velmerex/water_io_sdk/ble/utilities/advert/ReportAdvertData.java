/*
 * Logs a scanned advert at most once per minute across all devices, doing the work on a
 * SimpleAsyncTask. It reads byte 28 of the scan record as the cap status and treats 2 as paired.
 * It stores a cap-type SDKLog with the raw bytes, address, stored device version and RSSI, and
 * sends an unpaired cap's log as an ErrorSDK as well.
 */
package com.velmerex.water_io_sdk.ble.utilities.advert;

import android.bluetooth.BluetoothDevice;

import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.network.utilities.SimpleAsyncTask;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.Arrays;

public class ReportAdvertData {

    private static ReportAdvertData sInstance;
    /**
     * Throttle window in milliseconds; the limit covers all devices, so a second device
     * advertising within the window is not logged.
     */
    private final int MIN_DELTA_BETWEEN_REPORT = 60 * 1000;
    private final SDKLogsRepository mSdkLogsRepository = new SDKLogsRepository();

    /**
     * Starts at zero, so the first call always passes the throttle.
     */
    private long lastTimeReport = 0;
    private ReportAdvertData() {
    }

    public synchronized static ReportAdvertData getInstance() {
        if (sInstance == null)
            sInstance = new ReportAdvertData();

        return sInstance;
    }

    public void insertAdvert(final BluetoothDevice scannedDevice, final byte[] scanRecord, final int rssi) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastTimeReport < MIN_DELTA_BETWEEN_REPORT)
            return;

        // Set before the task runs, so the window starts even if the background work fails. For
        // example, calls at 0 s, 30 s and 61 s log only the first and the third.
        this.lastTimeReport = currentTime;
        SimpleAsyncTask sensorTagStatesTask = new SimpleAsyncTask(() -> {
            // Sign-extended byte; the scan record must hold at least 29 bytes, or the task throws.
            final int statusCap = scanRecord[28];
            boolean isPaired = statusCap == 0x02;
            String pairedTag = isPaired ? "Paired cap" : "Unpaired cap";

            SDKLog sdkLog = new SDKLog(
                    LogsType.cap,
                    Arrays.toString(scanRecord),
                    scannedDevice.getAddress(),
                    pairedTag,
                    SharedPrefsModuleHelper.getInstance().getVersionDevice(),
                    "RSSI(" + rssi + ")"
            );

            mSdkLogsRepository.insert(sdkLog);

            // Paired caps are stored locally only; unpaired caps are also sent as an ErrorSDK.
            if (!isPaired)
                new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), LogsType.cap.name().toLowerCase()).sendRequest();

        });
        sensorTagStatesTask.execute();
    }
}
