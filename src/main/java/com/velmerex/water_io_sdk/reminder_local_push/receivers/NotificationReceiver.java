/*
 * Handles an alarm broadcast that carries a reminder id. If a reminder handler is configured, it
 * loads the stored reminder, logs its time, passes it to the handler and arms the next alarm.
 * Otherwise it logs an error and clears every reminder. Rescheduling here is what arms an alarm
 * after one fires, since the scheduling code picks one upcoming reminder per call.
 */
package com.velmerex.water_io_sdk.reminder_local_push.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;
import com.velmerex.water_io_sdk.reminder_local_push.entities.WIOReminderHandler;
import com.velmerex.water_io_sdk.reminder_local_push.utilities.ReminderManager;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.database.reminders.ReminderRepository;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WIOReminderHandler implReminder = ConfigurationApp.getInstance().getConfig().getWIOReminder();

        // The value -1 is the fallback when the intent has no "id" extra; ScheduleReminder stores
        // the reminder id under this key.
        int id = intent.getIntExtra("id", -1);
        SDKLogsRepository repository = new SDKLogsRepository();
        if (implReminder != null){
            ReminderRepository repository1 = new ReminderRepository(ModuleApp.getContext());
            Reminder reminder = repository1.getReminderByID(id);

            repository.insert(new SDKLog(
                    LogsType.SDK_FLOW,
                    "Local notification receiver",
                    "Reminder notification",
                    reminder.getHour()+":"+ reminder.getMinutes(),
                    ""
            ));
            implReminder.onWIOReminderReceived(context, reminder);

            // Re-runs init on the existing singleton, or builds it, which reloads reminders,
            // cancels their alarms and schedules the next upcoming one.
            ReminderManager.getInstance().notification().scheduleReminder();
        } else {
            repository.insert(new SDKLog(
                    LogsType.ERROR_GENERAL,
                    "Local notification receiver",
                    "Reminder notification",
                    "Impl reminder = null, remove all reminders",
                    ""
            ));
            // With no handler to deliver to, this cancels the alarms and empties both the map and
            // the database, so no further reminder broadcasts are scheduled.
            ReminderManager.getInstance().notification().removeAllReminder();
        }
    }

}
