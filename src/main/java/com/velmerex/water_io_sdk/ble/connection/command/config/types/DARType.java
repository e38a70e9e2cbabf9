/*
 * DAR logic on/off entry with tag 0x26. The flag constructor sends an empty payload and keeps the
 * flag only as "1" or "0" in mDataSend, and the reply's first byte becomes signed decimal text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class DARType extends TypeConfig{

    private static final String DAR_LOGIC_TYPE = "DAR_LOGIC";

    public DARType(boolean isOn) {
        super(DAR_LOGIC_TYPE, (byte) 0x26, new byte[]{});
        mDataSend = String.valueOf((isOn ? 1 : 0));
    }

    public DARType() {
        super(DAR_LOGIC_TYPE, (byte) 0x26, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
