/*
 * Display-hydration entry with tag 0x1B, which sends its int argument as one byte and reports the
 * reply's first byte as signed text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class DisplayHydrationType extends TypeConfig{

    private static final String DISPLAY_HYDRATION = "DISPLAY_HYDRATION";

    public DisplayHydrationType(int input){
        // Values above 127 fit in one byte but read back negative: 200 is sent as 0xC8, and a
        // reply of 0xC8 reads as "-56".
        super(DISPLAY_HYDRATION, (byte) 0x1B, new byte[]{(byte)input});
        mDataSend = String.valueOf(input);
    }

    public DisplayHydrationType() {
        super(DISPLAY_HYDRATION, (byte) 0x1B, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
