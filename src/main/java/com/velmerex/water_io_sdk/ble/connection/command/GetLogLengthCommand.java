/*
 * Queries the device's log size: the reply's first four bytes are checked with
 * defaultCheckResponse, and bytes 4 and 5 become a count reported to the listener as text; failure
 * reports nothing.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.util.Arrays;

public class GetLogLengthCommand extends SingleCommand {
    private static final String TAG = GetLogLengthCommand.class.getSimpleName();

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        int size = getLogsSize(res);
        mListener.reportData(String.valueOf(size));
        return true;
    }

    public GetLogLengthCommand(){
        super(EnumCommandDevice.GET_LOG_LENGTH_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        // Only the four-byte header is checked, so payload bytes never affect acceptance;
        // Arrays.copyOfRange pads with zeros if the reply is shorter than four bytes.
        return defaultCheckResponse(Arrays.copyOfRange(res,0,4));
    }


    private int getLogsSize(byte[] res){
        return getFrom2ByteUnsignedValue(new byte[]{res[4],(res[5])});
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
