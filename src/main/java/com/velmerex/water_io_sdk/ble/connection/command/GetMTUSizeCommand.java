/*
 * Queries the MTU size from the device: the first four reply bytes go through
 * defaultCheckResponse, and bytes 4 and 5 are merged into one number reported to the listener as
 * text; failure reports nothing.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.util.Arrays;

public class GetMTUSizeCommand extends SingleCommand {
    private static final String TAG = GetMTUSizeCommand.class.getSimpleName();

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        int mTuSize = getMtuSize(res);
        mListener.reportData(String.valueOf(mTuSize));
        return true;
    }

    public GetMTUSizeCommand(){
        super(EnumCommandDevice.GET_MTU_SIZE_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        // Checking a copy of just the header keeps the value bytes out of defaultCheckResponse.
        return defaultCheckResponse(Arrays.copyOfRange(res,0,4));
    }


    private int getMtuSize(byte[] res){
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
