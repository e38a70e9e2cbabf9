/*
 * Entry "IGR" with tag 0x2a. The int constructor sends its value as one byte (300 becomes 44) and
 * keeps its decimal text in mDataSend, and a reply's first byte is reported signed.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class IGRType extends TypeConfig{

    private static final String IGR_TYPE = "IGR";

    public IGRType() {
        super(IGR_TYPE, (byte) 0x2a, new byte[0]);
    }

    public IGRType(int intData) {
        super(IGR_TYPE, (byte) 0x2a, new byte[]{(byte) intData});
        mDataSend = String.valueOf(intData);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
