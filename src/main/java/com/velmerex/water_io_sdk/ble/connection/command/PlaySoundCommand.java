/*
 * Asks the device to play one of two melodies by building a custom payload from a boolean and
 * validating the full reply with defaultCheckResponse; success reports "Successfully".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;

public class PlaySoundCommand extends SingleCommand {

    private static final String TAG = PlaySoundCommand.class.getSimpleName();

    @Override
    protected boolean isResOk(byte[] res) {
        return defaultCheckResponse(res);
    }


    public PlaySoundCommand(boolean isGoodMelody) {
        super(EnumCommandDevice.PLAY_SOUND_COMMAND, getCustomCmd(isGoodMelody), false);
    }

    /**
     * Static because it runs inside the super(...) call, before the instance exists; the fixed
     * 5-byte buffer holds the command bytes, then 1 for the good melody or 0 otherwise, with
     * unused bytes left zero.
     */
    private static byte[] getCustomCmd(boolean isGoodMelody){
        ByteBuffer buffer = ByteBuffer.wrap(new byte[5]);
        buffer.put(EnumCommandDevice.PLAY_SOUND_COMMAND.getCmd());
        buffer.put((byte)(isGoodMelody ? 1 : 0));
        return buffer.array();
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        mListener.reportData("Successfully");
        return true;
    }

    @Override
    public boolean onCommandFail(byte[] res, String nameCommand) {
        return false;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }
}
