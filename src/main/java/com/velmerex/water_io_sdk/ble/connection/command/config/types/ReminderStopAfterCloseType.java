/*
 * Configuration entry with type byte 0x0b that sends its int as a single byte, keeping only the
 * low eight bits, so 257 goes out as 1. It reports the first reply byte as signed decimal text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class ReminderStopAfterCloseType extends TypeConfig {
    private static final String REMINDER_STOP_AFTER_CLOSE = "REMINDER_STOP_AFTER_CLOSE";

    public ReminderStopAfterCloseType(int payload) {
        super(REMINDER_STOP_AFTER_CLOSE, (byte) 0x0b, new byte[]{(byte) payload});

        mDataSend = String.valueOf(payload);
    }

    public ReminderStopAfterCloseType() {
        super(REMINDER_STOP_AFTER_CLOSE, (byte) 0x0b, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }
}
