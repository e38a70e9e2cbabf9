/*
 * Configuration entry with type byte 0x01 that sends its int as one truncated byte. It keeps the
 * first reply byte as signed decimal text in resVal.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class StartTimeType extends TypeConfig {
    private static final String START_TIME = "START_TIME";

    public StartTimeType(int payload) {
        super(START_TIME, (byte) 0x01, new byte[]{(byte) payload});

        mDataSend = String.valueOf(payload);
    }

    public StartTimeType() {
        super(START_TIME, (byte) 0x01, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }
}
