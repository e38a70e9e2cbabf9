/*
 * Reads the device clock: once the four-byte header passes defaultCheckResponse, the next four
 * bytes become a timestamp stored in mTimeStamp and reported to the listener as text.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class GetRealTimeCommand extends SingleCommand {
    private static final String TAG = GetRealTimeCommand.class.getSimpleName();

    protected long mTimeStamp = 0L;
    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        mTimeStamp = getTimeStamp(res);
        mListener.reportData(Long.toString(mTimeStamp));
        return true;
    }

    public GetRealTimeCommand(){
        super(EnumCommandDevice.GET_REAL_TIME_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        return defaultCheckResponse(Arrays.copyOfRange(res,0,4));
    }


    /**
     * Reads bytes 4 to 7 as a little-endian int, masks it to unsigned and multiplies by 1000;
     * bytes 10 00 00 00 give 16, then 16000. A reply under eight bytes makes getInt throw.
     */
    private long getTimeStamp(byte[] res){
        return (ByteBuffer.wrap(Arrays.copyOfRange(res,4,res.length)).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL) * 1000;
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
