/*
 * Writes several configuration entries to the device and reports the JSON built during isResOk.
 * When built from the cached padding configs, it also updates the padding flag in CapConfig based
 * on the device's original ack byte.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config;

import com.velmerex.water_io_sdk.ble.connection.command.config.types.TypeConfig;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.ble.utilities.CapConfig;

import java.util.ArrayList;

public class SetMultiConfigCommand extends BaseMultiConfigCommand
{

    private static final String TAG = SetMultiConfigCommand.class.getSimpleName();
    private boolean isConfigFromCache = false;

    public SetMultiConfigCommand(ArrayList<TypeConfig> typeConfigs)
    {
        super(EnumCommandDevice.SET_MULTI_PARAM_CONFIG_COMMAND, typeConfigs, false);
    }

    @Override
    public boolean onCommandFail(byte[] response, String macAddress)
    {
        // A failure whose original ack was 0x5B clears the padding flag.
        if (isConfigFromCache && orginalAck == (byte) 0x5B)
        {
            CapConfig.getInstance().setHasPaddingTypeConfig(false);
        }
        return false;
    }

    @Override
    public boolean onCommandResult(byte[] response, String macAddress)
    {
        if (isConfigFromCache)
        {
            boolean isAllPaddingOK = orginalAck == (byte) 0x5B;
            boolean _0x5AOK = orginalAck == (byte) 0x5A;
            // Example: an ack of 0x5A or 0x5B gives false; any other byte, such as 0x00, gives
            // true.
            boolean hasPaddingNoACK = false == _0x5AOK && false == isAllPaddingOK;

            CapConfig.getInstance().setHasPaddingTypeConfig(hasPaddingNoACK);
        }
        mListener.reportData(mJsonObjectAck.toString());
        return true;
    }


    /**
     * Loads the cached padding configs and marks this instance as cache-based, which turns on the
     * flag updates in both handlers.
     */
    public SetMultiConfigCommand()
    {
        this(CapConfig.getInstance().getPaddingTypeConfigCMDS());//init
        isConfigFromCache = true;
    }

}
