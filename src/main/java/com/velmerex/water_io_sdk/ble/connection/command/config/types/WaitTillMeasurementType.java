/*
 * Config type with code 0x10 that is sent either with one payload byte or with an empty payload.
 * Its result is the first response byte written as a signed decimal string, so a reply starting
 * with 0x05 gives "5".
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

/**
 * run a measurement and only return once the measurement is complete
 */
public class WaitTillMeasurementType extends TypeConfig {
    private static final String WAIT_TILL_MEASURE = "WAIT_TILL_MEASURE";

    public WaitTillMeasurementType(byte payload) {
        super(WAIT_TILL_MEASURE, (byte) 0x10, new byte[]{payload});
    }

    public WaitTillMeasurementType() {
        super(WAIT_TILL_MEASURE, (byte) 0x10, new byte[]{});
    }

    @Override
    public void onResponse(byte[] response, boolean isOk) {
        // An empty response keeps the previous resVal.
        if(response.length == 0) return;
        resVal = String.valueOf(response[0]);
    }
}
