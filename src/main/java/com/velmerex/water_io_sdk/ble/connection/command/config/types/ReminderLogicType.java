/*
 * Configuration entry with type byte 0x05 that sends one caller byte unchanged and leaves
 * getDataSend null. It stores the first reply byte as signed decimal text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class ReminderLogicType extends TypeConfig {
    private static final String REMINDER_LOGIC = "REMINDER_LOGIC";

    public ReminderLogicType(byte payload) {
        super(REMINDER_LOGIC, (byte) 0x05, new byte[]{payload});
    }

    public ReminderLogicType() {
        super(REMINDER_LOGIC, (byte) 0x05, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }

}
