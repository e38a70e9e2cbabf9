/*
 * Reads several configuration entries from the device. It passes true as the getter flag, so the
 * logs record response values. On a result it reports the JSON built during isResOk; on a failure
 * it reports nothing and returns false.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config;

import com.velmerex.water_io_sdk.ble.connection.command.config.types.TypeConfig;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.util.ArrayList;

public class GetMultiConfigCommand extends BaseMultiConfigCommand {

    private static final String TAG = GetMultiConfigCommand.class.getSimpleName();

    @Override
    public boolean onCommandResult(byte[] response, String macAddress) {
        mListener.reportData(mJsonObjectAck.toString());
        return true;
    }

    public GetMultiConfigCommand(ArrayList<TypeConfig> typeConfigs) {
        super(EnumCommandDevice.GET_MULTI_PARAM_CONFIG_COMMAND, typeConfigs, true);
    }

    @Override
    public boolean onCommandFail(byte[] response, String macAddress) {
        return false;
    }
}
