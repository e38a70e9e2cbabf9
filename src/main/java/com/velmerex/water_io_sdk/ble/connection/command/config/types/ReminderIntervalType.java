/*
 * Configuration entry with type byte 0x06 that sends the interval as two little-endian bytes, so
 * 600 goes out as {0x58, 0x02}. The reply's first two bytes are reported as an unsigned number.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class ReminderIntervalType extends TypeConfig {
    private static final String REMINDER_INTERVAL = "REMINDER_INTERVAL";

    public ReminderIntervalType(int payload) {
        super(REMINDER_INTERVAL, (byte) 0x06, getData(payload));

        mDataSend = String.valueOf(payload);
    }

    public ReminderIntervalType() {
        super(REMINDER_INTERVAL, (byte) 0x06, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        String res = getFrom2ByteUnsignedValue(new byte[]{ response[0], response[1]});

        resVal = String.valueOf(res);
    }
}
