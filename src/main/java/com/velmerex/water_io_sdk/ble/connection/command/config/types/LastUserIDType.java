/*
 * Configuration entry with type byte 0x25 that writes or reads a user ID as three bytes. The int
 * constructor packs the ID and records its decimal text as the sent value; onResponse rebuilds the
 * ID from the first three reply bytes into resVal.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

import java.nio.ByteBuffer;

public class LastUserIDType extends TypeConfig {
    private static final String LAST_USER_ID = "LAST_USER_ID";

    public LastUserIDType(int payload) {
        super(LAST_USER_ID, (byte) 0x25, getUserIDAs3Bytes(payload));

        mDataSend = String.valueOf(payload);
    }

    public LastUserIDType() {
        super(LAST_USER_ID, (byte) 0x25, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length < 3) {
            return;
        }

        // Low byte first: the reply {0x39, 0x30, 0x00} gives 0x3039, which is 12345. Only IDs up
        // to 16777215 survive the three-byte send intact.
        int res = (response[0] & 0xFF) | ((response[1] & 0xFF) << 8);

        int resFinal = res | ((response[2] & 0xFF) << 16);

        resVal = String.valueOf(resFinal);
    }

    // Little-endian, lowest 3 bytes of the user ID
    private static byte[] getUserIDAs3Bytes(int userID) {
        ByteBuffer buffer = ByteBuffer.allocate(3);
        buffer.put((byte) (userID));
        buffer.put((byte) (userID >> 8));
        buffer.put((byte) (userID >> 16));

        return buffer.array();
    }
}
