/*
 * End-time entry with tag 0x02. The int argument is cast to one byte, so 260 is sent as 4, and a
 * reply's first byte is reported signed.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class EndTimeType extends TypeConfig{

    private static final String END_TIME = "END_TIME";

    public EndTimeType(int datSend){
        super(END_TIME, (byte) 0x02, new byte[]{(byte)datSend});
        mDataSend = String.valueOf(datSend);
    }

    public EndTimeType() {
        super(END_TIME, (byte) 0x02, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
