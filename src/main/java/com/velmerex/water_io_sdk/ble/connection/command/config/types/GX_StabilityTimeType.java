/*
 * Entry "GX_STABILITY_TIME" with tag 0x15. The single byte argument is wrapped as a one-byte
 * payload, and a read reply's first byte is reported as signed decimal text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class GX_StabilityTimeType extends TypeConfig{

    private static final String GX_STABILITY_TIME = "GX_STABILITY_TIME";

    public GX_StabilityTimeType(byte datSend){
        super(GX_STABILITY_TIME, (byte) 0x15, new byte[]{datSend});
    }

    public GX_StabilityTimeType() {
        super(GX_STABILITY_TIME, (byte) 0x15, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
