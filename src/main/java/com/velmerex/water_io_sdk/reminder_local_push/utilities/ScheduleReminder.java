/*
 * Arms and cancels AlarmManager alarms that deliver a broadcast to NotificationReceiver, logging
 * each operation. Both methods build their PendingIntent with the reminder id as request code and
 * an intent for the same receiver. Because extras are not part of intent matching, cancelReminder
 * finds the alarm that scheduleReminder set for that id.
 */
package com.velmerex.water_io_sdk.reminder_local_push.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;
import com.velmerex.water_io_sdk.reminder_local_push.receivers.NotificationReceiver;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.util.Calendar;

class ScheduleReminder {

    void cancelReminder(Context context, Reminder reminder) {
        AlarmManager am = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);


        // Intent for the notification receiver
        Intent alertIntent = new Intent(context.getApplicationContext(), NotificationReceiver.class);

        /*
         * Cancel the reminder schedule
         */
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(),
                reminder.getId(),
                alertIntent,
                0);

        if (am == null){
            return;
        }

        // With flags 0, getBroadcast returns the matching PendingIntent or creates one. Cancelling
        // both the alarm and the PendingIntent leaves nothing registered for this id.
        am.cancel(sender);
        sender.cancel();

        SDKLog sdkLog = new SDKLog(
                LogsType.SDK_FLOW,
                "Cancel local reminder",
                "Cancel",
                reminder.getHour()+":"+ reminder.getMinutes(),
                "ID: " + reminder.getId()
        );
        SDKLogsRepository logsRepository = new SDKLogsRepository();
        logsRepository.insert(sdkLog);
    }

    void scheduleReminder(Context context, Reminder reminder) {
        Calendar alertTime = Calendar.getInstance();
        alertTime.setTimeInMillis(System.currentTimeMillis());
        alertTime.set(Calendar.HOUR_OF_DAY, reminder.getHour());
        alertTime.set(Calendar.MINUTE, reminder.getMinutes());
        // Zeroing seconds and milliseconds makes the alarm fire at the start of the minute. For
        // example, at 14:30:20 a 14:30 reminder resolves to 14:30:00, which has passed, so it
        // moves to tomorrow.
        alertTime.set(Calendar.SECOND, 0);
        alertTime.set(Calendar.MILLISECOND, 0);

        // If alert time has already been passed, increment day by one to put it on tomorrow
        if(Calendar.getInstance().after(alertTime)){
            // For example, at 14:30 a 9:15 reminder first resolves to 09:15 today, which is
            // earlier, so one day is added and it fires tomorrow at 09:15.
            alertTime.add(Calendar.DAY_OF_MONTH, 1);
        }


        // Intent for the notification receiver, carrying the reminder id
        Intent alertIntent = new Intent(context, NotificationReceiver.class);

        // NotificationReceiver reads this extra under the same key to look the reminder up in the
        // database.
        alertIntent.putExtra("id", reminder.getId());

        /*
         * Schedule the reminder
         */
        PendingIntent sender = PendingIntent.getBroadcast(context, reminder.getId(), alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Returning here also skips the log entry, so no log records a schedule that never
        // happened.
        if (am == null){
            return;
        }

        // This is wall-clock epoch time, which matches the alarm type used below.
        long millis = alertTime.getTimeInMillis();
        SDKLog sdkLog = new SDKLog(
                LogsType.SDK_FLOW,
                "Schedule local reminder",
                reminder.getHour()+":"+ reminder.getMinutes(),
                "Next time be = " + millis,
                "ID: " + reminder.getId()
        );

        SDKLogsRepository logsRepository = new SDKLogsRepository();
        logsRepository.insert(sdkLog);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Type 0 is RTC_WAKEUP, a wall-clock time that wakes the device. From Marshmallow the
            // alarm is exact even in Doze. From KitKat, setExact is needed because plain set
            // became inexact; before KitKat, set was exact.
            am.setExactAndAllowWhileIdle(0, millis, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(0, millis, sender);
        } else {
            am.set(0, millis, sender);
        }

    }
}
