/*
 * Reminder-LED switch with tag 0x2c. The boolean constructor sends an empty payload and keeps "1"
 * or "0" in mDataSend, and a read reply's first byte becomes signed decimal text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class EnableReminderLedType extends TypeConfig{

    private static final String ENABLE_REMINDER_LEDS = "ENABLE_REMINDER_LEDS";

    public EnableReminderLedType(boolean isOn){
        super(ENABLE_REMINDER_LEDS, (byte) 0x2c, new byte[]{});
        mDataSend = String.valueOf((isOn ? 1 : 0));
    }

    public EnableReminderLedType() {
        super(ENABLE_REMINDER_LEDS, (byte) 0x2c, new byte[0]);
    }


    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
