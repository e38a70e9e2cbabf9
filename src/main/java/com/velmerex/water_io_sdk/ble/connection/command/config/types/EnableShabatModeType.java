/*
 * Entry "ENABLE_SHABBAT_MODE" with tag 0x32. The boolean constructor passes an empty payload with
 * "1" or "0" in mDataSend, and the empty constructor reads.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class EnableShabatModeType extends TypeConfig{

    private static final String ENABLE_SHABAT_MODE = "ENABLE_SHABBAT_MODE";

    public EnableShabatModeType(boolean isOn){
        super(ENABLE_SHABAT_MODE, (byte) 0x32, new byte[]{});
        mDataSend = String.valueOf((isOn ? 1 : 0));
    }

    public EnableShabatModeType() {
        super(ENABLE_SHABAT_MODE, (byte) 0x32, new byte[0]);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {
        if(datReceive.length == 0){
            return;
        }
        // Masked to unsigned, so reply byte 0xFF gives "255" rather than "-1".
        resVal = String.valueOf(datReceive[0] & 0xFF);
    }
}
