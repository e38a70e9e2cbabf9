/*
 * Configuration entry with type byte 0x29 whose value is cut to one byte on send, so 300 goes out
 * as 44.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class MBRType extends TypeConfig {
    private static final String MBR_TYPE = "MBR";

    public MBRType(int payload) {
        super(MBR_TYPE, (byte) 0x29, new byte[]{(byte) payload});

        mDataSend = String.valueOf(payload);
    }

    public MBRType() {
        super(MBR_TYPE, (byte) 0x29, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        // Masking reads the byte as unsigned, so a reply of 0xC8 is reported as 200 rather than
        // -56.
        int res = response[0] & 0XFF;

        resVal = String.valueOf(res);
    }
}
