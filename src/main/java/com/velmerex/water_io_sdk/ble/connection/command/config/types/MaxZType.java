/*
 * Configuration entry with type byte 0x16 that holds a two-byte little-endian value and reads it
 * back as unsigned.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class MaxZType extends TypeConfig {
    private static final String MAX_Z = "MAX_Z";

    public MaxZType() {
        super(MAX_Z, (byte) 0x16, new byte[0]);
    }

    public MaxZType(int payload) {
        super(MAX_Z, (byte) 0x16, getMaxZ(payload));

        mDataSend = String.valueOf(payload);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        String res = getFrom2ByteUnsignedValue(new byte[]{response[0], response[1]});

        resVal = String.valueOf(res);
    }

    /**
     * Uses the same layout as TypeConfig.getData, low byte first, so 513 becomes {0x01, 0x02};
     * bits above 16 are dropped.
     */
    private static byte[] getMaxZ(int payload) {
        byte[] data = new byte[2];
        data[0] = (byte) (payload & 0xFF);
        data[1] = (byte) ((payload >> 8) & 0xFF);

        return data;
    }
}
