package com.velmerex.water_io_sdk.ble.utilities;

import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

/**
 * Keeps reminder commands in prefs. Every change also clears the cached procedure on the
 * connection singleton.
 */
public class ReminderCap {

    /**
     * store the reminders to configure
     * @param reminders the reminders to set
     */
    public void setReminders(Reminder... reminders) {
        SharedPrefsModuleHelper.getInstance().setRemindersCmd(reminders);
        clearCacheProcedure();
    }

    /**
     * get the stored reminders
     * @return the stored reminders
     */
    public Reminder[] getReminders() {
        return SharedPrefsModuleHelper.getInstance().getRemindersCmdList();
    }

    /**
     * reset all reminders
     */
    public void resetReminders() {
        SharedPrefsModuleHelper.getInstance().clearRemindersCmd();
        clearCacheProcedure();
    }

    /**
     * remove the reminder set to the
     * specified hour and minutes
     * @param hh hour of the reminder
     * @param mm minutes of the reminder
     */
    public void cancelReminders(int hh, int mm) {
        // The time is encoded as minutes since midnight, e.g. 8:30 gives 510. hh and mm are not
        // range-checked.
        int minutes = hh*60 + mm;
        SharedPrefsModuleHelper.getInstance().setCancelRemindersCmd(minutes);
        clearCacheProcedure();
    }

    private void clearCacheProcedure() {
        SingletonHandleConnection.getInstance().clearCacheProcedure();
    }

}
