/*
 * Maps event names to the one-character codes that identify bottle and device events, grouped by
 * topic: cap and bottle motion, connection, charging and power, modes, measurement, and log or sum
 * restore events. Every value is a single character and no two constants share a value, so one
 * character is enough to pick an event.
 */
package com.velmerex.water_io_sdk.ble.utilities.constants;

public class EventCommand {


    /**
     * Event - Bottle measurement Events
     */

    public static final String STOP_TILT_CAP = "g";
    /**
     * Start and stop pairs often differ only by letter case, such as S and s or O and o, so codes
     * must be compared with their case kept.
     */
    public static final String START_SHAKE_CAP = "S";
    public static final String STOP_SHAKE_CAP = "s";

    public static final String OPEN_CAP = "O";
    public static final String CLOSE_CAP = "C";
    public static final String OPEN_TOP_CAP = "o";
    public static final String CLOSE_TOP_CAP = "c";
    public static final String REMINDER_CAP = "R";
    public static final String PRE_REMINDER_CAP = "r";

    public static final String CONNECTED_CAP = "A";
    public static final String DISCONNECTED_CAP = "D";
    public static final String LIQUID_TYPE = "Y";

    public static final String CALIBRATED_EVENT = "B";

    public static final String SLEEP_EVENT = "h";
    /**
     * Charge and power-mode codes are digits rather than letters, but each is still a
     * one-character string.
     */
    public static final String CHARGE_START_EVENT = "1";
    public static final String CHARGE_STOP_EVENT = "2";
    public static final String BATTERY_FULL_EVENT = "3";
    public static final String LOW_POWER_MODE_EVENT = "4";
    public static final String VERY_LOW_POWER_MODE_EVENT = "5";
    /**
     * Several codes from here on lie outside ASCII; UTF-8 stores each in two bytes and ISO-8859-1
     * in one, so the charset that turns received bytes into a string decides whether they match.
     */
    public static final String EXIT_LOW_POWER_MODE = "×";
    public static final String EXIT_VERY_LOW_POWER_MODE = "Ø";

    public static final String CONFIG_CHANGE_EVENT = "6";
    public static final String ENTER_DARK_MODE_EVENT = "7";
    public static final String EXIT_DARK_MODE_EVENT = "8";
    public static final String HYDRATION_CHECK_EVENT = "H";
    /**
     * Lowercase t enters and uppercase T exits, the opposite case order from the cap pairs above.
     */
    public static final String ENTER_OUT_OF_RANGE_TEMPERATURE_EVENT = "t";
    public static final String EXIT_OUT_OF_RANGE_TEMPERATURE_EVENT = "T";
    public static final String RESET_DEVICE = "Z";
    public static final String PAIR_EVENT = "P";
    public static final String REMINDER_SEQUENCE_EVENT = "Q";
    public static final String MEASURE_EVENT = "M";
    public static final String MEASUREMENT_ESTIMATED_DEVICE = "U";
    public static final String MEASUREMENT_ACCURATE_DEVICE = "L";
    public static final String HYDRATED_EVENT_BY_REFILL = "Ð";
    public static final String BOTTLE_NOT_STABLE = "Õ";
    public static final String BOTTLE_NOT_STABLE_GX = "é";
    public static final String MEASURE_NO_VALID = "E";
    public static final String SCHEDULER_EVENT = "X";

    public static final String SHOCK_DEVICE = "K";
    public static final String VOLTAGE_DEVICE = "V";
    public static final String TEMPERATURE_DEVICE = "F";
    public static final String BTN_PRESSED_CAP = "G";
    public static final String HYDRATION_LEVEL_EVENT = "Ó";
    public static final String MANUAL_HYDRATION = "É";
    public static final String MEASUREMENT_HYDRATION = "Ê";
    public static final String MEASUREMENT_BOTTLE_ML = "l";
    public static final String SIGNAL_RATE_PER_SPAD = "^";
    public static final String SIGNAL_RATE_PER_SPAD_MIN = "_";

    public static final String RE_MEASURE = "Ö";

    public static final String LED_STATUS_COUNTER = "Ú";
    public static final String LOG_OVER_FLOW = "Ù";
    public static final String BACK_UP_HEAP = "Û";
    public static final String SEQUENCE_PATTERN = "Ñ";
    public static final String LAST_VOLUME_EVENT = "N";


    public static final String EXTRA_DAILY_GOAL_UPDATED = "Ë";
    public static final String RESTORE_EXTRA_DAILY_GOAL = "Þ";
    public static final String RESTORE_DAILY_SUM = "Ý";
    public static final String HYDRATION_LOG_EVENT = "Ü";


    /**
     * These enter and exit codes differ from the mode code below, so each of the three is its own
     * event.
     */
    public static final String INIT_ENTER_SHABAT_AND_HOLIDAY_MODE = "ç";
    public static final String INIT_EXIT_SHABAT_AND_HOLIDAY_MODE = "è";

    public static final String SHABAT_AND_HOLIDAY_MODE = "æ";

    public static final String SILENT_MODE = "ë";

    public static final String MEASUREMENT_COUNTER = "È";

}
