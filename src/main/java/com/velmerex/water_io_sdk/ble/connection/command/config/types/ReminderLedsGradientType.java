/*
 * Configuration entry with type byte 0x1F that sends the caller's byte array as its payload.
 * onResponse is empty, so resVal and getDataSend both stay null.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class ReminderLedsGradientType extends TypeConfig {
    private static final String LTV_REMINDER_LEDS_GRADIENT = "REMINDER_LEDS_GRADIENT";

    public ReminderLedsGradientType(byte[] payload) {
        super(LTV_REMINDER_LEDS_GRADIENT, (byte) 0x1F, payload);
    }

    public ReminderLedsGradientType() {
        super(LTV_REMINDER_LEDS_GRADIENT, (byte) 0x1F, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {

    }
}
