/*
 * Writes or reads the device's whole-hour UTC offset under type byte 0x00, using the phone's
 * current zone when the offset is null. On a reply, it compares the device's offset with the
 * phone's. A mismatch is logged through ErrorSDK and sets the needs-fix flag in
 * SharedPrefsModuleHelper; a match clears that flag.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.Date;
import java.util.TimeZone;

public class TimeZoneType extends TypeConfig {
    public static final String TIME_ZONE = "TIME_ZONE";

    private boolean isAutoFixTimezone;

    public TimeZoneType(Integer payload) {
        super(TIME_ZONE, (byte) 0x00, handleTimeZone(payload));

        // Records the value actually packed: the phone's offset when null, otherwise the caller's
        // number.
        if (payload == null) {
            mDataSend = String.valueOf(getTimeZoneOffsetForDebug());
        } else {
            mDataSend = String.valueOf(payload);
        }
    }

    // Falls back to the device's current offset when no time zone is given
    private static byte[] handleTimeZone(Integer payload) {
        if (payload == null) {
            return getTimeZoneOffset();
        }

        // The Integer is unboxed and narrowed to a byte, so values outside -128..127 wrap.
        return new byte[]{(byte) (int) payload};
    }

    public TimeZoneType() {
        super(TIME_ZONE, (byte) 0x00, new byte[0]);
    }

    private static int getTimeZoneOffsetForDebug() {
        // Integer division truncates toward zero, so +5:30 (19800000 ms) yields 5 and -3:30 yields
        // -3.
        return TimeZone.getDefault().getOffset(new Date().getTime()) / (60 * 60 * 1000);
    }

    private static byte[] getTimeZoneOffset() {
        return new byte[]{(byte) (TimeZone.getDefault().getOffset(new Date().getTime()) / (60 * 60 * 1000))};
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        byte res = response[0];

        resVal = String.valueOf(res);

        int currentTimezone = getTimeZoneOffsetForDebug();

        // Compares the signed reply byte with the phone's hour offset. A device at 2 while the
        // phone is at 3 sends the log and sets the fix flag to true.
        if (currentTimezone != res) {
            SDKLog sdkLog = new SDKLog(
                    LogsType.app,
                    "from " + resVal + ", to " + currentTimezone,
                    String.valueOf(currentTimezone),
                    "Timezone changed" ,
                    SharedPrefsModuleHelper.getInstance().getMacAddress().get(0),
                    SharedPrefsModuleHelper.getInstance().getVersionDevice()
            );
            new ErrorSDK(
                    sdkLog.toDashboardJson(),
                    System.currentTimeMillis(),
                    LogsType.app.name().toLowerCase()
            ).sendRequest();
            SharedPrefsModuleHelper.getInstance().setNeedFixTimezone(true);
        } else {
            SharedPrefsModuleHelper.getInstance().setNeedFixTimezone(false);
        }
    }
}
