/*
 * Checks ReminderRepository on the Robolectric application. Reminders must read back sorted by
 * time of day rather than by order of insertion, and must be found by id or by hour and minute.
 * The test also queries the next reminder after a given time, then updates one reminder and
 * removes another.
 */
package com.velmerex.water_io_sdk.storage.database.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReminderRepositoryTest {

    @Test
    public void savedRemindersReadBackInTimeOrder() {
        ReminderRepository repository = new ReminderRepository(RuntimeEnvironment.getApplication());
        repository.addReminder(new Reminder("Drink", "Afternoon", 7, 1000L, 13, 5));
        repository.addReminder(new Reminder("Drink", "Morning", 7, 2000L, 8, 30));

        ArrayList<Reminder> all = repository.getAllReminders();
        assertEquals(2, all.size());
        // Index 0 is the 8:30 reminder even though it was added second, so the list is ordered by
        // time of day.
        Reminder morning = repository.getReminderByID(all.get(0).getId());
        assertEquals("Morning", morning.getBody());
        // For 8:30, getHourAndMinutesAsSecond returns 8 × 60 + 30 = 510.
        assertEquals(8 * 60 + 30, morning.getHourAndMinutesAsSecond());
        assertEquals(2000L, morning.getTimeStampCreate());

        // The next reminder is strictly after the given time of day; none after the last one.
        assertEquals("Afternoon", repository.getNextReminder(8, 30).getBody());
        // 13:05 is the last reminder of the day, so nothing follows it.
        assertNull(repository.getNextReminder(13, 5));
        // The first reminder of tomorrow is the earliest of the day, the one at 8:30.
        assertEquals("Morning", repository.getTheFirstReminderOfTomorrow().getBody());

        morning.setMinutes(45);
        repository.updateReminder(morning);
        // Removal works by hour and minute, and the update has already moved the morning reminder
        // to 8:45.
        repository.removeReminder(13, 5);
        assertNull(repository.getReminderByHour(13, 5));
        assertEquals(8 * 60 + 45, repository.getAllReminders().get(0).getHourAndMinutesAsSecond());
    }
}
