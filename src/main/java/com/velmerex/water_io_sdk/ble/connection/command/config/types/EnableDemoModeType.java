/*
 * Demo-mode switch with tag 0x2e. The boolean constructor passes an empty payload and keeps "1" or
 * "0" in mDataSend, and the empty constructor reads.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class EnableDemoModeType extends TypeConfig{

    private static final String ENABLE_DEMO_MODE = "ENABLE_DEMO_MODE";

    public EnableDemoModeType(boolean isOn){
        super(ENABLE_DEMO_MODE, (byte) 0x2e, new byte[]{});
        mDataSend = String.valueOf((isOn ? 1 : 0));
    }

    public EnableDemoModeType() {
        super(ENABLE_DEMO_MODE, (byte) 0x2e, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        // Signed conversion, so reply byte 0x01 gives "1".
        resVal = String.valueOf(datReceive[0]);
    }
}
