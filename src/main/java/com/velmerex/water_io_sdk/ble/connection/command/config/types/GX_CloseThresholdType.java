/*
 * Entry "GX_CLOSE_THRESHOLD" with tag 0x14. The caller's byte array is passed through unchanged as
 * the payload, and a reply's first byte is reported as signed decimal text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class GX_CloseThresholdType extends TypeConfig{

    private static final String  GX_CLOSE_THRESHOLD = "GX_CLOSE_THRESHOLD";

    public GX_CloseThresholdType(byte[] datSend){
        super(GX_CLOSE_THRESHOLD, (byte) 0x14, datSend);
    }

    public GX_CloseThresholdType() {
        super(GX_CLOSE_THRESHOLD, (byte) 0x14, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
