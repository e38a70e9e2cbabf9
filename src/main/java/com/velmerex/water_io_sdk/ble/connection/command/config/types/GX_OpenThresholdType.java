/*
 * Entry "GX_OPEN_THRESHOLD" with tag 0x13. The caller supplies the raw payload bytes, and a read
 * reply's first byte becomes signed text; an empty reply leaves resVal unchanged.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class GX_OpenThresholdType extends TypeConfig{

    private static final String GX_OPEN_THRESHOLD = "GX_OPEN_THRESHOLD";

    public GX_OpenThresholdType(byte[] datSend){
        super(GX_OPEN_THRESHOLD, (byte) 0x13, datSend);
    }

    public GX_OpenThresholdType() {
        super(GX_OPEN_THRESHOLD, (byte) 0x13, new byte[0]);
    }


    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
