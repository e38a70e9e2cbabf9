/*
 * Fetches sync figures in one reply: when the first byte is 0x78, four two-byte values from bytes
 * 4 to 11 become a JSON object with base_goal, extra_daily_goal, manually_hydration and
 * hydration_measurement, sent to the listener as a string. A reply too short for all four still
 * counts as success but reports an empty object. A failure reports "Fail".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class GetSyncInfoCommand extends SingleCommand {

    private static final String TAG = GetSyncInfoCommand.class.getSimpleName();

    public GetSyncInfoCommand() {
        super(EnumCommandDevice.GET_SYNC_INFO_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        return res[0] == 0x78;
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        // the last value read is res[10..11]
        if (res.length >= 10 + 2) {
            // Pairs are consecutive, 4-5, 6-7, 8-9 and 10-11, each merged by
            // getFrom2ByteUnsignedValue.
            int baseGoal = getFrom2ByteUnsignedValue(new byte[]{res[4], res[5]});
            int extraDailyGoal = getFrom2ByteUnsignedValue(new byte[]{res[6], (res[7])});
            int manuallyHydration = getFrom2ByteUnsignedValue(new byte[]{res[8], (res[9])});
            int hydrationMeasurement = getFrom2ByteUnsignedValue(new byte[]{res[10], res[11]});

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("base_goal", baseGoal);
            jsonObject.addProperty("extra_daily_goal", extraDailyGoal);
            jsonObject.addProperty("manually_hydration", manuallyHydration);
            jsonObject.addProperty("hydration_measurement", hydrationMeasurement);

            mListener.reportData(jsonObject.toString());
        } else {
            // An empty object is still reported and true returned, so a short reply is not treated
            // as a failure.
            JsonObject jsonObject = new JsonObject();
            mListener.reportData(jsonObject.toString());
        }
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
