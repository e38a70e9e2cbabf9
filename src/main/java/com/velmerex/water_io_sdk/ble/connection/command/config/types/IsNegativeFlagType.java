/*
 * Entry "IS_NEGATIVE_FLAG" with tag 0x18. The byte argument is sent as a one-byte payload, and a
 * read reply's first byte becomes signed decimal text; an empty reply leaves resVal unchanged.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class IsNegativeFlagType extends TypeConfig{

    private static final String IS_NEGATIVE_FLAG = "IS_NEGATIVE_FLAG";

    public IsNegativeFlagType(byte datSend){
        super(IS_NEGATIVE_FLAG, (byte) 0x18, new byte[]{datSend});
    }

    public IsNegativeFlagType() {
        super(IS_NEGATIVE_FLAG, (byte) 0x18, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
