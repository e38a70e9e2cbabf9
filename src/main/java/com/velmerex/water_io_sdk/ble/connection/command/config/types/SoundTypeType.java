/*
 * Configuration entry with type byte 0x0f that forwards a caller byte unchanged and leaves
 * getDataSend null. It records the first reply byte as signed decimal text in resVal.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class SoundTypeType extends TypeConfig {
    private static final String SOUND_TYPE_TYPE = "SOUND_TYPE_TYPE";

    public SoundTypeType(byte payload) {
        super(SOUND_TYPE_TYPE, (byte) 0x0f, new byte[]{payload});
    }

    public SoundTypeType() {
        super(SOUND_TYPE_TYPE, (byte) 0x0f, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {
        if (response.length == 0) {
            return;
        }

        resVal = String.valueOf(response[0]);
    }
}
