/*
 * Entry "ENABLE_LEDS_OPEN_CLOSE" with tag 0x24. The boolean constructor sends an empty payload
 * with "1" or "0" kept in mDataSend, and a read reply's first byte is reported as signed text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class EnableLedOpenCloseType extends TypeConfig{

    private static final String ENABLE_LEDS_OPEN_CLOSE = "ENABLE_LEDS_OPEN_CLOSE";

    public EnableLedOpenCloseType(boolean isOn){
        super(ENABLE_LEDS_OPEN_CLOSE, (byte) 0x24, new byte[]{});
        mDataSend = String.valueOf((isOn ? 1 : 0));
    }

    public EnableLedOpenCloseType() {
        super(ENABLE_LEDS_OPEN_CLOSE, (byte) 0x24, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
