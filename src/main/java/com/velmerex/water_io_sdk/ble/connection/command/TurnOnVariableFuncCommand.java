/*
 * Builds and handles a single device command that switches a function on or off. The constructor
 * packs the command bytes, the send hook passes them on unchanged, a response counts as OK only
 * when its first byte is 0x5A, and a result reports "Successfully" to the listener.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;

public class TurnOnVariableFuncCommand extends SingleCommand{

    private static final String TAG = TurnOnVariableFuncCommand.class.getSimpleName();

    @Override
    public boolean onCommandResult(byte[] response, String macAddress) {
        mListener.reportData("Successfully");
        return true;
    }

    public TurnOnVariableFuncCommand(boolean turnOn) {
        super(EnumCommandDevice.TURN_ON_VAR_FUNC_COMMAND,getCustomCmd(turnOn),false);
    }

    private static byte[] getCustomCmd(boolean turnOn) {
        // The flag byte follows the command bytes in a fresh five-byte array, so any byte not
        // written stays zero.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[5]);
        byteBuffer.put(EnumCommandDevice.TURN_ON_VAR_FUNC_COMMAND.getCmd());
        byteBuffer.put((byte) (turnOn ? 1:0));
        return byteBuffer.array();
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }

    @Override
    public boolean onCommandFail(byte[] response,String macAddress) {
        return false;
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return response[0] ==(byte)0x5A;
    }
}
