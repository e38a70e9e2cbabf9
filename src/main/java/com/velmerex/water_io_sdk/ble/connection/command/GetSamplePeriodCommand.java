/*
 * Queries the sampling period: a reply starting with 0x44 has bytes 4 and 5 merged into one number
 * that is reported to the listener as decimal text; failure reports nothing.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class GetSamplePeriodCommand extends SingleCommand {
    private static final String TAG = GetSamplePeriodCommand.class.getSimpleName();

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        int samplePeriod = getSamplingSize(res);
        mListener.reportData(Integer.toString(samplePeriod));
        return true;
    }

    public GetSamplePeriodCommand(){
        super(EnumCommandDevice.GET_SAMPLING_PERIOD_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        return res[0] == 0x44;
    }


    /**
     * Needs a reply of at least six bytes; the merge itself is done by getFrom2ByteUnsignedValue.
     */
    private int getSamplingSize(byte[] res){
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
