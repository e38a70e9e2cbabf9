/*
 * Queries hydration totals: a reply starting with 0x72 yields two two-byte counts, sent to the
 * listener as a JSON string with keys totalManuallyHydrations and totalCapHydrations; a failure
 * reports "Fail".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class GetHydrationsCommand extends SingleCommand {
    private static final String TAG = GetHydrationsCommand.class.getSimpleName();

    public GetHydrationsCommand() {
        super(EnumCommandDevice.GET_HYDRATIONS_COMMAND);
    }


    @Override
    protected boolean isResOk(byte[] res) {
        return res[0] == 0x72;
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        // Bytes 4 and 5 hold the manual count and bytes 6 and 7 the cap count, each merged by
        // getFrom2ByteUnsignedValue; a reply shorter than eight bytes throws here.
        int totalManuallyHydrations = getFrom2ByteUnsignedValue(new byte[]{res[4], res[5]});
        int totalCapHydrations = getFrom2ByteUnsignedValue(new byte[]{res[6], res[7]});

        JsonObject object = new JsonObject();
        object.addProperty("totalManuallyHydrations", totalManuallyHydrations);
        object.addProperty("totalCapHydrations", totalCapHydrations);
        mListener.reportData(object.toString());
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
