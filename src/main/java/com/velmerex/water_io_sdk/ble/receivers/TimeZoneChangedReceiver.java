/*
 * Handles a time zone change. It logs the new UTC offset in hours and sets the stored flags so the
 * cap is treated as reset, reminders as not sent and daily usage as not yet sent. It then clears
 * the connection procedure cache, stops forced connection and reschedules reminders when a
 * reminder class is configured.
 */
package com.velmerex.water_io_sdk.ble.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.reminder_local_push.utilities.ReminderManager;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeZoneChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "TimeZoneChangedReceiver";

    @Override
    public void onReceive(Context context,Intent intent) {
        // No action check is made, so every intent delivered to this receiver runs the full reset.
        SDKLog log = new SDKLog(LogsType.SDK_FLOW, "Time zone changed receiver", "Offset " + getOffsetByTimeZone(), "", "");
        new SDKLogsRepository().insert(log);
        SharedPrefsModuleHelper.getInstance().setCapHasReset(true);
        SharedPrefsModuleHelper.getInstance().setIsRemindersCmdSent(false);
        SharedPrefsModuleHelper.getInstance().setDailyUsageAlreadySend(false);
        SingletonHandleConnection.getInstance().clearCacheProcedure();
        SingletonHandleConnection.getInstance().stopForceConnection();
        if(SharedPrefsModuleHelper.getInstance().getConfigurationSDK().getNameClassWIOReminder() != null){
            ReminderManager.getInstance().notification().scheduleReminder();
        }
    }

    private long getOffsetByTimeZone(){
        TimeZone tz = TimeZone.getDefault();
        // The offset is taken at the current instant, so daylight saving is included. toHours
        // truncates toward zero: +5:30 (19,800,000 ms) gives 5, and -3:30 gives -3.
        int offset = tz.getOffset(GregorianCalendar.getInstance(tz).getTimeInMillis());
        return TimeUnit.MILLISECONDS.toHours(offset);
    }
}
