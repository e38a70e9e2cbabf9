/*
 * Holds one reminder's text, icon, id and time of day, and checks hour and minutes each time they
 * are set. Each time setter rejects out-of-range values by writing an SDK error log and then
 * throwing IllegalStateException. On success it recomputes hourAndMinutesAsSecond from both
 * fields. Every constructor calls setHour before setMinutes, so the derived value is complete only
 * after the second call.
 */
package com.velmerex.water_io_sdk.reminder_local_push.entities;

import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

public class Reminder {

    private String title;
    private String body;
    private int iconRes;
    private int id;
    /**
     * Counts minutes, not seconds, since midnight: hour * 60 + minutes, so 7:30 gives 450.
     */
    private int hourAndMinutesAsSecond;

    /**
     * Stays 0 unless it is passed to the last constructor or set through its setter.
     */
    private long timeStampCreate;

    /**
     * Shared string keys; this class itself does not read them.
     */
    public static final String REMINDER_HOUR_ = "REMINDER_HOUR_";
    public static final String REMINDER_MINUTES_ = "REMINDER_MINUTES_";
    public static final String CANCEL_REMINDERS_COMMAND_KEY = "CANCEL_REMINDERS_COMMAND_KEY";
    public static final String IS_REMINDERS_SENT_KEY = "IS_REMINDERS_SENT_KEY";
    public static final String IS_CANCEL_REMINDERS_SENT_KEY = "IS_CANCEL_REMINDERS_SENT_KEY";
    public static final String ID_KEY = "id";

    private int hour;
    private int minutes;

    public Reminder(int hour, int minutes) {
        // Trace for Reminder(7, 30): setHour sees minutes still 0 and stores 420, then setMinutes
        // stores 450.
        setHour(hour);
        setMinutes(minutes);
    }

    public Reminder(String title, String body, int hour, int minutes) {
        this.title = title;
        this.body = body;
        setHour(hour);
        setMinutes(minutes);
    }

    public Reminder(String title, String body, int iconRes, int hour, int minutes) {
        this.title = title;
        this.body = body;
        this.iconRes = iconRes;
        setHour(hour);
        setMinutes(minutes);
    }

    public Reminder(String title, String body, int iconRes, long timeStampCreate, int hour, int minutes) {
        this.title = title;
        this.body = body;
        this.iconRes = iconRes;
        this.timeStampCreate = timeStampCreate;
        setHour(hour);
        setMinutes(minutes);
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        // The upper bound is inclusive, so 24 passes; 24:59 would give 1499.
        if (hour < 0 || hour > 24) {
            SDKLog sdkLog = new SDKLog(
                    LogsType.ERROR_GENERAL,
                    "Illegal state exception",
                    "Hour: " + hour,
                    "function name 'setHour'",
                    "The hour should be in the range of 0 to 24");
            // The log is written before the throw, so a failed set is recorded even if the caller
            // catches the exception.
            new SDKLogsRepository().insert(sdkLog);
            throw new IllegalStateException("The hour should be in the range of 0 to 24");
        }
        this.hour = hour;
        // Uses the current minutes field, which is still 0 while a constructor runs.
        this.hourAndMinutesAsSecond = (hour * 60) + minutes;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        if (minutes < 0 || minutes > 59) {
            SDKLog sdkLog = new SDKLog(
                    LogsType.ERROR_GENERAL,
                    "Illegal state exception",
                    "Minutes: " + minutes,
                    "function name 'setMinutes'",
                    "The minutes should be in the range of 0 to 59");
            new SDKLogsRepository().insert(sdkLog);
            throw new IllegalStateException("The minutes should be in the range of 0 to 59");
        }
        this.minutes = minutes;
        // Recomputed here as well, so either setter called alone keeps the derived value in step
        // with both fields.
        this.hourAndMinutesAsSecond = (hour * 60) + minutes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getHourAndMinutesAsSecond() {
        return hourAndMinutesAsSecond;
    }

    /**
     * Overrides the derived value without touching hour or minutes; the next setHour or setMinutes
     * call replaces it.
     */
    public void setHourAndMinutesAsSecond(int hourAndMinutesAsSecond) {
        this.hourAndMinutesAsSecond = hourAndMinutesAsSecond;
    }

    public long getTimeStampCreate() {
        return timeStampCreate;
    }

    public void setTimeStampCreate(long timeStampCreate) {
        this.timeStampCreate = timeStampCreate;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Lists every field except iconRes.
        return "Reminder{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", hourAndMinutesAsSecond=" + hourAndMinutesAsSecond +
                ", timeStampCreate=" + timeStampCreate +
                ", hour=" + hour +
                ", minutes=" + minutes +
                '}';
    }
}
