package com.velmerex.water_io_sdk.ble.enums;

public enum EnumCommandDevice {

    READ_LOGS_COMMAND(new byte[]{},
            new byte[]{}),

    GET_NEXT_LOGS_COMMAND(new byte[]{},
            new byte[]{}),

    STREAMING_LOGS_COMMAND(new byte[]{},
            new byte[]{}),

    START_BLINK_COMMAND(new byte[]{},
            new byte[]{}),

    DISCONNECT_DEVICE_COMMAND(new byte[]{},
            new byte[]{}),

    RESET_DEVICE_COMMAND(new byte[]{},
            new byte[]{}),

    RETURN_TO_DEFAULT_FLASH_COMMAND(new byte[]{},
            new byte[]{}),

    SET_MULTI_PARAM_CONFIG_COMMAND(new byte[]{},
            new byte[]{}),

    GET_MULTI_PARAM_CONFIG_COMMAND(new byte[]{},
            new byte[]{}),

    SET_SAMPLING_PERIOD_COMMAND(new byte[]{},
            new byte[]{}),

    GET_SAMPLING_PERIOD_COMMAND(new byte[]{},
            new byte[]{}),

    GET_BATTERY_COMMAND(new byte[]{},
            new byte[]{}),

    SET_FULL_SCALE_AND_THRESHOLD(new byte[]{},
            new byte[]{}),

    SET_SAMPLING_RATE_COMMAND(new byte[]{},
            new byte[]{}),

    EXECUTIVE_SUMMARY_COMMAND(new byte[]{},
            new byte[]{}),

    SET_TIME_BLINK_COMMAND(new byte[]{},
            new byte[]{}),

    SET_REAL_TIME_COMMAND(new byte[]{},
            new byte[]{}),
    SET_DAILY_USAGE_TIME_COMMAND(new byte[]{},
            new byte[]{}),

    SET_VITAMIN_REMINDER_COMMAND(new byte[]{},
            new byte[]{}),

   GET_REAL_TIME_COMMAND(new byte[]{},
            new byte[]{}),

    GET_SINGLE_MEASUREMENT_ASYNC_COMMAND(new byte[]{},
            new byte[]{}),

    CLEAR_LOGS_COMMAND(new byte[]{},
            new byte[]{}),

    SIMULATION_REMINDER_PATTERN_COMMAND(new byte[]{},
            new byte[]{}),

    SET_PARING_COMMAND(new byte[]{},
            new byte[]{}),

    SET_SILENT_MODE_COMMAND(new byte[]{},
            new byte[]{}),

    GET_SILENT_MODE_COMMAND(new byte[]{},
            new byte[]{}),

    CANCEL_REMINDER_COMMAND(new byte[]{},
            new byte[]{}),

    GET_REMINDER_COMMAND(new byte[]{},
            new byte[]{}),

    PLAY_SOUND_COMMAND(new byte[]{},
            new byte[]{}),

    TURN_ON_VAR_FUNC_COMMAND(new byte[]{},
            new byte[]{}),

    START_VIBRATION_COMMAND(new byte[]{},
            new byte[]{}),

    SHOW_FADING_COMMAND(new byte[]{},
            new byte[]{}),

    SET_ADVERTISE_PERIOD_CONFIGURATION_COMMAND(new byte[]{},
            new byte[]{}),

    GET_MAC_ADDRESS_COMMAND(new byte[]{},
            new byte[]{}),

    GET_MTU_SIZE_COMMAND(new byte[]{},
            new byte[]{}),

    GET_CAP_STATE_COMMAND(new byte[]{},
            new byte[]{}),

    HOLD_ON_COMMAND(null, null),

    GET_VERSION_DEVICE_COMMAND(new byte[]{},
         new byte[]{}),

    GET_LOG_LENGTH_COMMAND(new byte[]{},
        new byte[]{}),

    SLEEP_COMMAND(new byte[]{},
       new byte[]{}),

    SET_AWAKE_COMMAND(new byte[]{},
            new byte[]{}),
    SET_CALIBRATION_COMMAND(new byte[]{},
            new byte[]{}),
    SET_CALIBRATION_TABLE_COMMAND(new byte[]{},
            new byte[]{}),
    SET_CALIBRATION_TO_DEFAULT_COMMAND(new byte[]{},
            new byte[]{}),
    GET_OFFSET_CALIBRATION_COMMAND(new byte[]{},
            new byte[]{}),
    SET_ADVERT_INTERVAL_COMMAND(new byte[]{},
            new byte[]{}),
    GET_ADVERT_INTERVAL_COMMAND(new byte[]{},
            new byte[]{}),
    SET_PERFORM_OFFSET_COMMAND(new byte[]{},
            new byte[]{}),
    TURN_LESD_ON_COMMAND(new byte[]{},
            new byte[]{}),
    MULTI_POINT_OFFSET_CALIBRATION(new byte[]{},
         new byte[]{}),
    SET_MANUALLY_HYDRATION_COMMAND(new byte[]{},
         new byte[]{}),
    SET_HYDRATION_LEVEL_COMMAND(new byte[]{},
         new byte[]{}),
    SET_EXTRA_DAILY_GOAL_COMMAND(new byte[]{},
         new byte[]{}),
    GET_HYDRATIONS_COMMAND(new byte[]{},
         new byte[]{}),
    GET_SYNC_INFO_COMMAND(new byte[]{},
         new byte[]{}),
    GET_EXTRA_DAILY_GOAL_COMMAND(new byte[]{},
         new byte[]{}),
    ENTER_BOOTLOADER_COMMAND(new byte[]{},
         new byte[]{})
    ;
    private final byte[] mCmd;
    private final byte[] mResponseAck;

    EnumCommandDevice(byte[] cmd, byte[] responseAck) {
        mCmd = cmd;
        mResponseAck = responseAck;
    }

    public  byte[] getCmd() {
        return mCmd;
    }

    public byte[] getResponseAck() {
        return mResponseAck;
    }
}
