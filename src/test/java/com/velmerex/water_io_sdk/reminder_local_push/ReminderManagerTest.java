/*
 * Follows one reminder through the alarm it schedules. A Handler class is registered in WIOConfig,
 * and adding a reminder through ReminderManager leaves an AlarmManager alarm at its time of day.
 * Sending that alarm's PendingIntent delivers the reminder to Handler, after which another alarm
 * must be set. Boot and time zone broadcasts must each leave an alarm in place as well.
 */
package com.velmerex.water_io_sdk.reminder_local_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;
import com.velmerex.water_io_sdk.reminder_local_push.entities.WIOReminderHandler;
import com.velmerex.water_io_sdk.reminder_local_push.utilities.ReminderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import standin.keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {

    /** The caller's reminder handler, which the SDK makes by its class name. */
    public static class Handler extends WIOReminderHandler {
        /**
         * The field is static because the instance that receives the reminder is created by the
         * SDK, not by the test.
         */
        static Reminder sReceived;

        @Override
        public void onWIOReminderReceived(Context context, Reminder reminder) {
            sReceived = reminder;
        }
    }

    @Test
    public void addedReminderFiresAndIsScheduledAgainAfterBootAndTimeZoneChange() throws Exception {
        AndroidKeyStoreProvider.install();
        Application app = RuntimeEnvironment.getApplication();
        new WIOConfig().setWIOReminderImp(Handler.class).build();
        // The alarm check below expects this reminder at 10:30.
        ReminderManager.getInstance().notification().addReminder(new Reminder("Drink", "Time to drink", 0, 10, 30));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Compares minutes since midnight in Calendar's default time zone: 10 × 60 + 30 = 630.
        assertEquals(10 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

        // Sending the PendingIntent by hand is the alarm going off, and idling the main looper
        // lets the broadcast reach its receiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Time to drink", Handler.sReceived.getBody());
        // After the reminder fires, the next alarm is expected to be set.
        assertNotNull(alarms.getNextScheduledAlarm());

        // Each broadcast is followed by idling the looper, so its receiver runs before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(alarms.getNextScheduledAlarm());

        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
