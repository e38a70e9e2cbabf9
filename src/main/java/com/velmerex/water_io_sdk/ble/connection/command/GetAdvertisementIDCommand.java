/*
 * Device command that sends its enum-defined bytes unchanged, validates the whole reply with
 * defaultCheckResponse, and on success returns true without reporting anything to the listener.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class GetAdvertisementIDCommand extends SingleCommand {
    private static final String TAG = GetAdvertisementIDCommand.class.getSimpleName();
    public GetAdvertisementIDCommand(){
        super(EnumCommandDevice.GET_ADVERT_INTERVAL_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        // The full reply, payload bytes included, goes to defaultCheckResponse.
        return defaultCheckResponse(res);
    }

    @Override
    public boolean onCommandFail(byte[] res, String nameCommand) {
        return false;
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        return true;
    }



    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }
}
