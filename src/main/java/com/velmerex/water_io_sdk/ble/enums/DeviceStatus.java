/*
 * Pairs each device status or event with an op code string. Only the eight charging, power,
 * configuration and dark-mode events carry codes, numbered "1" through "8" in declaration order.
 * The rest share one identical op code.
 */
package com.velmerex.water_io_sdk.ble.enums;

public enum DeviceStatus {

    CONNECTED(""),
    DISCONNECTED(""),
    OPENED_CAP(""),
    CLOSED_CAP(""),
    MEASUREMENT_ACCURATE(""),
    MEASUREMENT_ESTIMATED(""),
    REMINDER(""),
    PRE_REMINDER(""),
    OPEN_TOP(""),

    CLOSE_TOP(""),

    START_SHAKE(""),
    STOP_SHAKE(""),

    BTN_PRESSED_CAP(""),
    STOP_TILT(""),
    RESET_DEVICE(""),
    SHOCK_DEVICE(""),
    LIQUID_TYPE(""),
    CALIBRATED_EVENT(""),
    SCHEDULER_EVENT_DEVICE(""),
    VOLTAGE(""),
    TEMPERATURE_DEVICE(""),
    HYDRATION_CHECK_EVENT(""),
    MEASURE_EVENT(""),
    LAST_VOLUME_EVENT(""),
    MEASURE_NO_VALID(""),

    PAIR_EVENT(""),
    REMINDER_SEQUENCE_EVENT(""),
    TOUCH_START_EVENT(""),

    CHARGE_START_EVENT("1"),

    CHARGE_STOP_EVENT("2"),

    BATTERY_FULL_EVENT("3"),

    LOW_POWER_MODE_EVENT("4"),

    VERY_LOW_POWER_MODE_EVENT("5"),

    CONFIG_CHANGE_EVENT("6"),

    ENTER_DARK_MODE_EVENT("7"),

    EXIT_DARK_MODE_EVENT("8"),

    SLEEP_DEVICE(""),

  ;

    private final String mOpCode;

    /**
     * The argument is kept as the op code; getOpCode returns it unchanged.
     */
    DeviceStatus(String description) {
        mOpCode = description;
    }

    public String getOpCode() {
        return mOpCode;
    }

    /**
     * The printed text holds only the op code, not the constant name, so the statuses with the
     * shared empty code all print alike; use name() to tell them apart.
     */
    @Override
    public String toString() {
        return "DeviceStatus{" +
                "mOpCode='" + mOpCode + '\'' +
                '}';
    }
}
