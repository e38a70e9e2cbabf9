/*
 * Configuration entry with type byte 0x12 that forwards a caller byte unchanged and leaves
 * getDataSend null. It stores the first reply byte as signed decimal text in resVal.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class VibrationLengthType extends TypeConfig {
    private static final String VIBRATION_LENGTH = "VIBRATION_LENGTH";

    public VibrationLengthType(byte payload) {
        super(VIBRATION_LENGTH, (byte) 0x12, new byte[]{payload});
    }

    public VibrationLengthType() {
        super(VIBRATION_LENGTH, (byte) 0x12, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }
}
