/*
 * Reads or writes the calibration offset (tag 0x17). A read reply is saved to shared preferences
 * and, when it falls outside 66 to 104, is reported as an error log.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class CalibrationOffsetType extends TypeConfig{

    private static final String CALIBRATION_OFFSET = "CALIBRATION_OFFSET";

    public CalibrationOffsetType(int calibration){
        super(CALIBRATION_OFFSET, (byte) 0x17, getData(calibration));
        mDataSend = String.valueOf(calibration);
    }

    public CalibrationOffsetType() {
        super(CALIBRATION_OFFSET, (byte) 0x17, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        // The byte is masked to an unsigned value, so 0xC8 reads as 200 rather than -56.
        int offsetCalibration = (datReceive[0] & 0xFF);
        resVal = String.valueOf(offsetCalibration);
        SharedPrefsModuleHelper.getInstance().setOffsetCalibration(offsetCalibration);
        // Both bounds are excluded from the accepted range: 65 and 105 are reported, while 66 and
        // 104 are not.
        if(offsetCalibration <= 65 || offsetCalibration >= 105) {
            // The report carries the value, the first entry of getMacAddress() and the device
            // version. It is sent with the current time and the lowercase name of LogsType.cap.
            SDKLog log = new SDKLog(LogsType.cap, "" + resVal, "", "Calibration offset", SharedPrefsModuleHelper.getInstance().getMacAddress().get(0),
                            SharedPrefsModuleHelper.getInstance().getVersionDevice());
            (new ErrorSDK(log.toDashboardJson(), System.currentTimeMillis(), LogsType.cap.name().toLowerCase())).sendRequest();
        }
    }
}
