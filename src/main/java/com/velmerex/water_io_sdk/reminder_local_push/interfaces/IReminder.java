package com.velmerex.water_io_sdk.reminder_local_push.interfaces;

import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;

/**
 * Adds id-based lookup and update on top of the hour-and-minutes operations of the base interface.
 */
public interface IReminder extends IBaseReminderClient {


    /**
     * Get reminder by the id
     */
    Reminder getReminderByID(int id);

    /**
     * Get the first reminder for tomorrow
     */
    Reminder getTheFirstReminderOfTomorrow();

    /**
     * Update reminder
     */
    void updateReminder(Reminder newReminder);

}
