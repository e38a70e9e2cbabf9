/*
 * DBR logic on/off entry with tag 0x27. The flag constructor passes an empty payload and records
 * the flag as "1" or "0" in mDataSend, and a reply's first byte is reported as signed text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class DBRType extends TypeConfig{

    private static final String DBR_LOGIC_TYPE = "DBR_LOGIC";

    public DBRType(boolean isOn) {
        super(DBR_LOGIC_TYPE, (byte) 0x27, new byte[]{});
        mDataSend = String.valueOf((isOn ? 1 : 0));
    }

    public DBRType() {
        super(DBR_LOGIC_TYPE, (byte) 0x27, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        resVal = String.valueOf(datReceive[0]);
    }
}
