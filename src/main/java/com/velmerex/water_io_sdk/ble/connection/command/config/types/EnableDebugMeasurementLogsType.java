/*
 * On/off entry "ENABLE_DEBUG_MEASUREMENT_LOGS_TYPE" with tag 0x33. The flag constructor sends an
 * empty payload and stores the flag as "1" or "0" in mDataSend, while a reply's first byte becomes
 * signed decimal text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class EnableDebugMeasurementLogsType extends TypeConfig{

    private static final String ENABLE_DEBUG_MEASUREMENT_LOGS_TYPE = "ENABLE_DEBUG_MEASUREMENT_LOGS_TYPE";

    public EnableDebugMeasurementLogsType(boolean isOn) {
        super(ENABLE_DEBUG_MEASUREMENT_LOGS_TYPE, (byte) 0x33, new byte[]{});
        mDataSend = String.valueOf((isOn ? 1 : 0));
    }

    public EnableDebugMeasurementLogsType() {
        super(ENABLE_DEBUG_MEASUREMENT_LOGS_TYPE, (byte) 0x33, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
