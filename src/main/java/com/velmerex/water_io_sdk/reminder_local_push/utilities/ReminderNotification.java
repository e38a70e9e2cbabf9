package com.velmerex.water_io_sdk.reminder_local_push.utilities;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;
import com.velmerex.water_io_sdk.reminder_local_push.interfaces.IBaseReminderClient;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.database.reminders.ReminderRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Keeps an in-memory map keyed "hour:minutes" alongside the repository, so two reminders at the
 * same time cannot coexist. Only the next upcoming reminder is ever scheduled as an alarm.
 */
public class ReminderNotification implements IBaseReminderClient {
    private static ReminderNotification ourInstance = null;

    private final HashMap<String, Reminder> mMapReminders;
    private final ScheduleReminder mScheduleReminder;
    private final ReminderRepository mRepository;

    /**
     * A fresh instance already runs init() in its constructor, so init() is only called directly
     * when the instance exists.
     */
    public void scheduleReminder(){
        if (ourInstance == null){
            getInstance();
        } else {
            init();
        }
    }

    public static synchronized ReminderNotification getInstance() {
        if (ourInstance == null){
            ourInstance = new ReminderNotification();
        }
        return ourInstance;
    }

    /**
     * Logs and throws IllegalStateException when no reminder class name is configured. ourInstance
     * then stays null, so the next getInstance() tries again.
     */
    private ReminderNotification() {
        String reminderClassName = ConfigurationApp.getInstance().getConfig().getNameClassWIOReminder();
        if (reminderClassName == null){
            SDKLog sdkLog = new SDKLog(
                    LogsType.ERROR_GENERAL,
                    "Illegal state exception",
                    "",
                    "function name 'ReminderNotification'",
                    "Must add WIOReminderImpl in config settings"
            );
            new SDKLogsRepository().insert(sdkLog);
            throw new IllegalStateException("Must add WIOReminderImpl in config settings");
        }
        mMapReminders = new HashMap<>();
        mScheduleReminder = new ScheduleReminder();
        mRepository = new ReminderRepository(ModuleApp.getContext());


        init();
    }

    /**
     * Loads stored rows into the map, cancels the alarm of every stored row, then schedules only
     * the next one. Map entries already present are kept; loaded rows overwrite those with the
     * same key.
     */
    public void init() {
        ArrayList<Reminder> reminders = getAllReminders();

        for(int i = 0 ; i < reminders.size() ; i++){
            Reminder item = reminders.get(i);
            mMapReminders.put(getKey(item), item);
        }

        cancelAllReminders();
        createScheduleReminder();
    }


    @Override
    public void addReminder(Reminder reminder) {
        String key = getKey(reminder);

        // A reminder at an already used time is ignored silently, even if its id differs.
        if (mMapReminders.containsKey(key)){
            /*
             * Reminder already on the list
             */
            return;
        }

        /*
         * Add the reminder into the map
         */
        mMapReminders.put(key, reminder);

        /*
         * Update the database
         */
        mRepository.addReminder(reminder);

        /*
         * Schedule the reminder
         */
        createScheduleReminder();
    }

    @Override
    public void removeReminder(int hour, int minutes) {
        /*
         * Remove the reminder from the list
         */
        mMapReminders.remove(getKey(hour, minutes));


        /*
         * Cancel all reminders
         */
        cancelAllReminders();


        /*
         * Remove the reminder from the DB
         */
        mRepository.removeReminder(hour, minutes);

        /*
         * Schedule the next reminder
         */
        createScheduleReminder();

    }

    @Override
    public void removeAllReminder() {
        // Cancel before the repository is emptied, for the same reason as in removeReminder.
        cancelAllReminders();
        mMapReminders.clear();
        mRepository.removeAllReminder();
    }

    @Override
    public ArrayList<Reminder> getAllReminders() {
        return mRepository.getAllReminders();
    }

    /**
     * Uses device-local time. Which reminder counts as "next" on an exact match is decided by the
     * repository.
     */
    public Reminder getNextReminder(){
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        return mRepository.getNextReminder(hour, minutes);
    }

    @Override
    public Reminder getReminderByHour(int hour, int minutes) {
        return mRepository.getReminderByHour(hour, minutes);
    }

    /**
     * Returns false when no stored row has this id, or when another reminder already holds the new
     * time.
     */
    public boolean updateReminder(Reminder updateReminder){
        /*
         * Search reminder by id
         */
        Reminder currentReminder = mRepository.getReminderByID(updateReminder.getId());
        if (currentReminder == null){
            /*
             * In this case the reminder is not saved in the DB
             */
            return false;
        }

        /*
         * Cancel the previous reminder
         */
        cancelReminder(currentReminder);

        /*
         * Remove the reminder from the map
         */
        mMapReminders.remove(getKey(currentReminder.getHour(), currentReminder.getMinutes()));

        /*
         * Test if the new reminder already exists
         */
        String key = getKey(updateReminder);
        if (mMapReminders.containsKey(key)) {
            mMapReminders.put(getKey(currentReminder), currentReminder);
            createScheduleReminder();
            return false;
        }

        /*
         * Put new reminder inside the map
         */
        mMapReminders.put(key, updateReminder);

        /*
         * Update the database
         */
        mRepository.updateReminder(updateReminder);


        /*
         * Schedule the next reminder
         */
        createScheduleReminder();

        return true;
    }

    /*
        ------------------------- Local function -------------------------
     */

    /**
     * Cancel all the scheduled reminders.
     */
    private void cancelAllReminders(){
        ArrayList<Reminder> arrayReminder = getAllReminders();
        for(int i = 0 ; i < arrayReminder.size() ; i++){
            Reminder current = arrayReminder.get(i);
            cancelReminder(current);
        }
    }

    /**
     * Delete reminder from the schedule reminder.
     * @param reminder to delete.
     */
    private void cancelReminder(Reminder reminder){
        mScheduleReminder.cancelReminder(ModuleApp.getContext(), reminder);
    }

    /**
     * Schedule the next reminder. If there is no next reminder today,
     * take the first reminder of tomorrow.
     */
    private void createScheduleReminder(){
        // The map, not the DB, decides whether anything is scheduled.
        if (mMapReminders.size() == 0){
            /*
             * The local reminder array is empty
             */
            return;
        }

        /*
         * Get the next reminder from the current time
         */
        Reminder reminder = getNextReminder();
        if (reminder == null){
            /*
             * In case there is no next reminder today,
             * take the first reminder of tomorrow
             */
            reminder = mRepository.getTheFirstReminderOfTomorrow();
        }

        if (reminder != null){
            mScheduleReminder.scheduleReminder(ModuleApp.getContext(), reminder);
        }
    }

    /**
     * Generate key from reminder object in order to search the map of all reminders.
     * @param reminder
     * @return the key
     */
    private String getKey(Reminder reminder){
        // Minutes are not zero-padded: 8:05 gives "8:5". Both overloads build keys the same way,
        // so lookups still match.
        return reminder.getHour() + ":" + reminder.getMinutes();
    }

    /**
     * @return the key from the reminder parameters
     */
    private String getKey(int hour, int minutes){
        return hour+":"+minutes;
    }



}
