/*
 * Configuration entry with type byte 0x07 that sends the round count as one byte, keeping only its
 * low eight bits. It reads the first reply byte back as signed decimal text into resVal.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class ReminderRoundType extends TypeConfig {
    private static final String REMINDER_ROUND = "REMINDER_ROUNDS";

    public ReminderRoundType(int payload) {
        super(REMINDER_ROUND, (byte) 0x07, new byte[]{(byte) payload});

        mDataSend = String.valueOf(payload);
    }

    public ReminderRoundType() {
        super(REMINDER_ROUND, (byte) 0x07, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }
}
