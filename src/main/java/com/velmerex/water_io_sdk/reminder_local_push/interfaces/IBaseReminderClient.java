package com.velmerex.water_io_sdk.reminder_local_push.interfaces;

import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;

import java.util.List;

/**
 * Reminders are identified by hour and minutes here: removal and lookup take that pair rather than
 * an id, so one time slot holds one reminder.
 */
public interface IBaseReminderClient{

    /**
     * Add alarm and keep it in the data base.
     * @param item the alarm item to keep in the data base
     */
     void addReminder(Reminder item);

    /**
     * Remove all the reminders.
     */
    void removeAllReminder();

    /**
     * Remove alarm, it is will stop the alarm receiver and remove the alarm in the data base.
     * @param hour Need to send specific hour in order to remove the specific alarm
     * @param minutes same as above but with the same minutes
     */
    void removeReminder(int hour , int minutes);
    /**
     * Get all the reminders from the DB
     */
    List<Reminder> getAllReminders();

    /**
     * Get reminder by the hour
     */
    Reminder getReminderByHour(int hour, int minutes);

}
