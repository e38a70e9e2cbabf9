/*
 * Stores a daily time window as start and end hour and minute, plus the time it was created and
 * whether its command was already sent. The string constants are keys for saving each of these
 * values. No field is validated, so hours and minutes take any int.
 */
package com.velmerex.water_io_sdk.ble.entities;

public class SettingsDailyUsageTime {

    /**
     * Each key matches one field below; COMMAND_IS_SEND_DAILY_USAGE_TIME pairs with
     * isCommandAlreadySend.
     */
    public static final String HOUR_FROM_DAILY_USAGE_TIME = "HOUR_FROM_DAILY_USAGE_TIME";
    public static final String HOUR_TO_DAILY_USAGE_TIME = "HOUR_TO_DAILY_USAGE_TIME";
    public static final String TIME_STAMP_DAILY_USAGE_TIME = "TIME_STAMP_DAILY_USAGE_TIME";
    public static final String MINUTES_FROM_DAILY_USAGE_TIME = "MINUTES_FROM_DAILY_USAGE_TIME";
    public static final String MINUTES_TO_DAILY_USAGE_TIME = "MINUTES_TO_DAILY_USAGE_TIME";
    public static final String COMMAND_IS_SEND_DAILY_USAGE_TIME = "COMMAND_IS_SEND_DAILY_USAGE_TIME";
    public static final String DAILY_USAGE_TIME_WITH_MINUTES = "DAILY_USAGE_TIME_WITH_MINUTES";
    private int fromHour;
    private int toHour;
    private int fromMinutes = 0;
    private int toMinutes = 0;
    private long timeStampChange;
    private boolean isCommandAlreadySend;

    /**
     * Sets minutes to 0, so new SettingsDailyUsageTime(8, 18) keeps only whole hours. It stamps
     * the current time and marks the command as not yet sent.
     */
    public SettingsDailyUsageTime(int fromHour, int toHour) {
        this.fromHour = fromHour;
        this.toHour = toHour;
        timeStampChange = System.currentTimeMillis();
        isCommandAlreadySend = false;
    }

    /**
     * Argument order is start hour, start minute, end hour, end minute, which differs from the
     * field order in the two-argument form.
     */
    public SettingsDailyUsageTime(int fromHour, int fromMinutes, int toHour, int toMinutes) {
        this.fromHour = fromHour;
        this.toHour = toHour;
        this.fromMinutes = fromMinutes;
        this.toMinutes = toMinutes;
        timeStampChange = System.currentTimeMillis();
        isCommandAlreadySend = false;
    }

    /**
     * Leaves every field at its default, so timeStampChange is 0 until set.
     */
    public SettingsDailyUsageTime() {
    }

    public int getFromMinutes() {
        return fromMinutes;
    }

    public void setFromMinutes(int fromMinutes) {
        this.fromMinutes = fromMinutes;
    }

    public int getToMinutes() {
        return toMinutes;
    }

    public void setToMinutes(int toMinutes) {
        this.toMinutes = toMinutes;
    }

    public int getFromHour() {
        return fromHour;
    }

    public void setFromHour(int fromHour) {
        this.fromHour = fromHour;
    }

    public int getToHour() {
        return toHour;
    }

    public void setToHour(int toHour) {
        this.toHour = toHour;
    }

    public long getTimeStampChange() {
        return timeStampChange;
    }

    /**
     * Changing the hours or minutes does not update this stamp; callers must set it themselves.
     */
    public void setTimeStampChange(long timeStampChange) {
        this.timeStampChange = timeStampChange;
    }

    public boolean isCommandAlreadySend() {
        return isCommandAlreadySend;
    }

    /**
     * Constructors reset this to false; the flag changes only through this setter.
     */
    public void setCommandAlreadySend(boolean commandAlreadySend) {
        isCommandAlreadySend = commandAlreadySend;
    }
}
