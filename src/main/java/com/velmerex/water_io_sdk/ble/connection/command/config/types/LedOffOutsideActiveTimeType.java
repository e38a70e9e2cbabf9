/*
 * Configuration entry with type byte 0x31 that sends a one-byte flag (1 when shut off, 0
 * otherwise), or an empty payload from the no-argument constructor. onResponse stores the first
 * reply byte as text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class LedOffOutsideActiveTimeType extends TypeConfig {
    private static final String LED_OFF_OUTSIDE_ACTIVE_TIME = "LED_OFF_OUTSIDE_ACTIVE_TIME";

    public LedOffOutsideActiveTimeType(boolean isShutOff) {
        super(LED_OFF_OUTSIDE_ACTIVE_TIME, (byte) 0x31, new byte[]{(byte) (isShutOff ? 1 : 0)});

        mDataSend = String.valueOf(isShutOff ? 1 : 0);
    }

    public LedOffOutsideActiveTimeType() {
        super(LED_OFF_OUTSIDE_ACTIVE_TIME, (byte) 0x31, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }
}
