/*
 * Configuration entry with type byte 0x1d that sends the session number as one byte, keeping only
 * its low eight bits. It stores the first reply byte as signed decimal text.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class SessionIDType extends TypeConfig {
    private static final String SESSION_ID = "SESSION_ID";

    public SessionIDType(int payload) {
        super(SESSION_ID, (byte) 0x1d, new byte[]{(byte) payload});

        mDataSend = String.valueOf(payload);
    }

    public SessionIDType() {
        super(SESSION_ID, (byte) 0x1d, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }
}
