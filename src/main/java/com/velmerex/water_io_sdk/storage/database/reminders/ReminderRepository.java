/*
 * Implements IReminder by passing each call straight to the ReminderDao of the database that
 * ReminderDatabase.getInstance returns. The DAO is fetched once in the constructor and reused. No
 * method here adds caching, threading or validation, so each query runs on the calling thread.
 */
package com.velmerex.water_io_sdk.storage.database.reminders;

import android.content.Context;

import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;
import com.velmerex.water_io_sdk.reminder_local_push.interfaces.IReminder;

import java.util.ArrayList;

public class ReminderRepository implements IReminder {

    private final ReminderDao mReminderDao;

    public ReminderRepository(Context context){
        ReminderDatabase mReminderDatabase = ReminderDatabase.getInstance(context);
        mReminderDao = mReminderDatabase.reminderDao();
    }

    @Override
    public void addReminder(final Reminder reminder) {
        mReminderDao.addReminder(reminder);
    }

    @Override
    public void removeReminder(int hour, int minutes) {
        // Removal is keyed by the hour and minute pair rather than by id.
        mReminderDao.removeReminder(hour, minutes);
    }

    @Override
    public void removeAllReminder() {
        mReminderDao.removeAllReminder();
    }

    @Override
    public ArrayList<Reminder> getAllReminders() {
        return (ArrayList<Reminder>) mReminderDao.getAllReminders();
    }

    /**
     * get the next reminder
     * @param hour - current hour
     * @param min  - current minutes
     * @return Reminder - the next reminder /null if not exist
     */
    public Reminder getNextReminder(int hour,int min){
        // Converts the time into minutes since midnight before the query: 14:05 gives 14 * 60 + 5
        // = 845.
        int hoursSeconds = hour * 60;
        int totalSeconds = hoursSeconds + min;
        return mReminderDao.getNextReminder(totalSeconds);
    }


    @Override
    public void updateReminder(Reminder reminder) {
        mReminderDao.updateReminder(reminder);
    }

    @Override
    public Reminder getReminderByID(int ID) {
        return mReminderDao.getReminderByID(ID);
    }

    @Override
    public Reminder getReminderByHour(int hour, int minutes) {
        return mReminderDao.getReminderByHour( hour,  minutes);
    }

    @Override
    public Reminder getTheFirstReminderOfTomorrow() {
        return mReminderDao.getTheFirstReminderOfTomorrow();
    }
}
