/*
 * Configuration entry with type byte 0x09 that sends the count as one truncated byte. The first
 * reply byte is read back as signed text, so a count of 200 returns as "-56".
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class ReminderCyclesType extends TypeConfig {
    private static final String REMINDER_CYCLES = "REMINDER_CYCLES";

    public ReminderCyclesType(int payload) {
        super(REMINDER_CYCLES, (byte) 0x09, new byte[]{(byte) payload});

        mDataSend = String.valueOf(payload);
    }

    public ReminderCyclesType() {
        super(REMINDER_CYCLES, (byte) 0x09, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }
}
