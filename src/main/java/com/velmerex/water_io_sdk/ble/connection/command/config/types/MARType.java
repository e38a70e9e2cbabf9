/*
 * Configuration entry with type byte 0x28 carrying a two-byte little-endian value built by
 * getData. Replies are decoded from their first two bytes as an unsigned number, so {0xE8, 0x03}
 * becomes "1000".
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class MARType extends TypeConfig {
    private static final String MAR_TYPE = "MAR";

    public MARType(int payload) {
        super(MAR_TYPE, (byte) 0x28, getData(payload));

        mDataSend = String.valueOf(payload);
    }

    public MARType() {
        super(MAR_TYPE, (byte) 0x28, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        String res = getFrom2ByteUnsignedValue(new byte[]{ response[0], response[1]});

        resVal = String.valueOf(res);
    }
}
