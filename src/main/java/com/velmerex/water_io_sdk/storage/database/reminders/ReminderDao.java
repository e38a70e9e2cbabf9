/*
 * Declares reminder storage by restating IReminder's methods and adding getNextReminder, the only
 * one without @Override. Reminders are looked up by ID, by hour and minute, or as the first
 * reminder of tomorrow.
 */
package com.velmerex.water_io_sdk.storage.database.reminders;

import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;
import com.velmerex.water_io_sdk.reminder_local_push.interfaces.IReminder;

import java.util.List;

public interface ReminderDao extends IReminder {

    @Override
    public void addReminder(Reminder reminder);

    @Override
    public void removeAllReminder();

    @Override
    public void removeReminder(int hour, int minute);

    @Override
    Reminder getReminderByID(int id);

    @Override
    public Reminder getReminderByHour(int hour, int minute);

    /**
     * Takes only an hour, while getReminderByHour and removeReminder also take a minute.
     */
    public Reminder getNextReminder(int hour);


    @Override
    public Reminder getTheFirstReminderOfTomorrow();


    @Override
    public void updateReminder(Reminder reminder);

    @Override
    public List<Reminder> getAllReminders();
}
