/*
 * Entry "ENABLE_STATUS_LEDS" with tag 0x2d. The boolean constructor passes an empty payload and
 * records the flag as "1" or "0" in mDataSend, and the empty constructor reads the current value
 * back.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class EnableLedStatusIndicatorType extends TypeConfig{

    private static final String ENABLE_LEDS_STATUS_INDICATOR = "ENABLE_STATUS_LEDS";

    public EnableLedStatusIndicatorType(boolean isOn){
        super(ENABLE_LEDS_STATUS_INDICATOR, (byte) 0x2d, new byte[]{});
        mDataSend = String.valueOf((isOn ? 1 : 0));
    }

    public EnableLedStatusIndicatorType() {
        super(ENABLE_LEDS_STATUS_INDICATOR, (byte) 0x2d, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        // Signed conversion of the first byte only.
        resVal = String.valueOf(datReceive[0]);
    }
}
