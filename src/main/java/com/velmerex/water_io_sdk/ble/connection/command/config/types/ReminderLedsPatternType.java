/*
 * Configuration entry with type byte 0x0c that selects a reminder animation from ReminderPattern.
 * The enum's code goes out as two little-endian bytes via getData, while only the first reply byte
 * is read back.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class ReminderLedsPatternType extends TypeConfig {
    private static final String REMINDER_LEDS_PATTERN = "REMINDER_LEDS_PATTERN";

    public ReminderLedsPatternType(ReminderPattern payload) {
        super(REMINDER_LEDS_PATTERN, (byte) 0x0c, getData(payload.getCode()));

        mDataSend = String.valueOf(payload.getCode());
    }

    public ReminderLedsPatternType() {
        super(REMINDER_LEDS_PATTERN, (byte) 0x0c, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }

    /**
     * The codes are what goes on the wire, so changing one changes the payload sent; PULSE is sent
     * as {0x02, 0x00}.
     */
    public enum ReminderPattern {
        BONCE(1), PULSE(2), SNAKE(3);

        final int code;

        ReminderPattern(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
