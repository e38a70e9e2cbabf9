/*
 * Configuration entry with type byte 0x0e that sends one caller byte. onResponse ignores the
 * reply, so resVal and getDataSend stay null.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

public class SoundVolumeType extends TypeConfig {
    private static final String SOUND_VOLUME = "SOUND_VOLUME";

    public SoundVolumeType(byte payload) {
        super(SOUND_VOLUME, (byte) 0x0e, new byte[]{payload});
    }

    public SoundVolumeType() {
        super(SOUND_VOLUME, (byte) 0x0e, new byte[0]);
    }

    @Override
    public void onResponse(byte[] response, boolean isSuccess) {}
}
