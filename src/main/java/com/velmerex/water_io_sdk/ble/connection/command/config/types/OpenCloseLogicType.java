/*
 * Configuration entry with type byte 0x11 that sends the caller's byte unchanged and leaves
 * getDataSend null. The first reply byte is kept as signed decimal text, so 0xFF reads back as
 * "-1".
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class OpenCloseLogicType extends TypeConfig {
    private static final String OPEN_CLOSE_LOGIC = "OPEN_CLOSE_LOGIC";

    public OpenCloseLogicType(byte payload) {
        super(OPEN_CLOSE_LOGIC, (byte) 0x11, new byte[]{payload});
    }

    public OpenCloseLogicType() {
        super(OPEN_CLOSE_LOGIC, (byte) 0x11, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }
}
