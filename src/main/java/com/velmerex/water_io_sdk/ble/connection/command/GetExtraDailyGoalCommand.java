/*
 * Queries the extra daily goal: a reply starting with 0x74 has bytes 4 and 5 combined into one
 * number, reported to the listener as decimal text; a failure reports "Fail".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class GetExtraDailyGoalCommand extends SingleCommand {
    private static final String TAG = GetExtraDailyGoalCommand.class.getSimpleName();

    public GetExtraDailyGoalCommand() {
        super(EnumCommandDevice.GET_EXTRA_DAILY_GOAL_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        return res[0] == 0x74;
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        // The reply must hold at least six bytes, or this indexing throws.
        int extraDailyGoal = getFrom2ByteUnsignedValue(new byte[]{res[4], res[5]});
        mListener.reportData(Integer.toString(extraDailyGoal));
        return true;
    }

    @Override
    public boolean onCommandFail(byte[] res, String nameCommand) {
        mListener.reportData("Fail");
        return false;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }
}
