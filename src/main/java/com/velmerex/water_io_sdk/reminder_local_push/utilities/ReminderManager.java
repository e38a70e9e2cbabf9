/*
 * Lazily creates one process-wide entry point that hands out the reminder notification singleton
 * and a single ReminderCap made on first request.
 */
package com.velmerex.water_io_sdk.reminder_local_push.utilities;

import com.velmerex.water_io_sdk.ble.utilities.ReminderCap;

public class ReminderManager {
    private static ReminderManager ourInstance = null;
    private ReminderCap mReminderCap = null;
    public static synchronized ReminderManager getInstance() {
        if (ourInstance == null){
            ourInstance = new ReminderManager();
        }
        return ourInstance;
    }

    private ReminderManager() {}

    /**
     * The first call may throw IllegalStateException when no reminder class name is configured.
     */
    public ReminderNotification notification(){
        return ReminderNotification.getInstance();
    }

    public ReminderCap cap(){
        if (mReminderCap == null){
            mReminderCap = new ReminderCap();
        }
        return mReminderCap;
    }

}
