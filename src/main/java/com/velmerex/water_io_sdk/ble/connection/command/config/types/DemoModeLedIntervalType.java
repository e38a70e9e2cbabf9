/*
 * Demo-mode LED interval entry with tag 0x2f, holding a single byte both when written and when
 * read back unsigned.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class DemoModeLedIntervalType extends TypeConfig{

    private static final String DEMO_MODE_LED_INTERVAL = "DEMO_MODE_LED_INTERVAL";

    public DemoModeLedIntervalType(int interval_sec){
        // The cast keeps only the low eight bits, so 300 is sent as 44 while mDataSend still
        // records "300".
        super(DEMO_MODE_LED_INTERVAL, (byte) 0x2f, new byte[]{(byte)interval_sec});
        mDataSend = String.valueOf(interval_sec); // interval
    }

    public DemoModeLedIntervalType() {
        super(DEMO_MODE_LED_INTERVAL, (byte) 0x2f, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0] & 0xFF);
    }
}
