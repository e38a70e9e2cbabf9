/*
 * Configuration entry with type byte 0x04 that sends one caller byte without recording a sent
 * value. It keeps the first reply byte as signed decimal text in resVal.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class ReminderLedsLayoutType extends TypeConfig {
    private static final String REMINDER_LEDS_LAYOUT = "REMINDER_LEDS_LAYOUT";

    public ReminderLedsLayoutType(byte payload) {
        super(REMINDER_LEDS_LAYOUT, (byte) 0x04, new byte[]{payload});
    }

    public ReminderLedsLayoutType() {
        super(REMINDER_LEDS_LAYOUT, (byte) 0x04, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }
}
