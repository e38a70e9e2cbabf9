/*
 * Polls the cap for pending logs and keeps adding work to the command queue until nothing is left.
 * When a reply shows logs waiting, it queues two log reads, a clear, optional timezone and
 * configuration commands, and another DirectModeCommand, so the check repeats after each batch.
 * The shared CheckAvailabilityWritingCap flag is set false whenever commands are queued; only a
 * null-data result with no configuration pending sets it back to true. The timezone and
 * configuration steps depend on prefs flags and on the connection type reported by the listener.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.connection.command.config.GetMultiConfigCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.SetMultiConfigCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.TimeZoneType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.TypeConfig;
import com.velmerex.water_io_sdk.ble.connection.command.readLogs.ReadLogsOld;
import com.velmerex.water_io_sdk.ble.connection.procedures.AutoAddBaseCommands;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;
import com.velmerex.water_io_sdk.ble.utilities.CheckAvailabilityWritingCap;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.ArrayList;

/**
 * While the cap reports pending logs, queues reading and clearing them,
 * followed by another DirectModeCommand to check again.
 */
public class DirectModeCommand extends HoldOnCommand {

    @Override
    protected boolean isResOk(byte[] response) {
        // A reply is accepted only when its first byte is 88 (0x58).
        return response[0] == 88;
    }


    @Override
    public boolean onCommandResult(byte[] data, String nameCommand) {
        // Null data means there is nothing to parse: the listener is told to send SDK messages,
        // and the cap is marked writable only if no configuration fetch is still needed.
        if (data == null) {
            mListener.sentMessagesSDK();
            if (isNeedCallGetAllConfigs()) {
                callGetAllConfig();
                return true;
            }
            CheckAvailabilityWritingCap.getInstance().setAvailable(true);
            return false;
        }
        // Bytes 5 and 6 hold the pending-log count as an unsigned 16-bit value, so data must have
        // at least 7 bytes.
        byte[] bleLogsLength = new byte[]{data[5], data[6]};
        int size = getFrom2ByteUnsignedValue(bleLogsLength);
        // Read before the list initializer so the anonymous subclass can capture it.
        ConnectionType connectionType = mListener.getVersionADV();
        if (size > 0) {
            CheckAvailabilityWritingCap.getInstance().setAvailable(false);
            mListener.addCommandsProgrammatically(new ArrayList<SingleCommand>() {{
                add(new ReadLogsOld());
                add(new ReadLogsOld());
                add(new ClearDataCommand());
                // The timezone is written and then read back, both before any configuration fetch.
                if (isNeedFixTimezone()) {
                    add(getTimeZoneFix());
                    add(getTimeZoneConfig());
                }
                if (isNeedCallGetAllConfigs()) {

                    // Only V1, V2 and V3 connections add a configuration command; any other type
                    // adds none.
                    switch (connectionType) {
                        case V3_CONNECTION:
                        case V1_CONNECTION:
                            add(getConfigsV3_CONNECTION());
                            break;
                        case V2_CONNECTION:
                            add(getConfigsV2_CONNECTION());
                            break;
                    }
                }
                // Queued last so the pending-log check repeats once this batch finishes.
                add(new DirectModeCommand());
            }});
            mListener.forceContinueNextCommand(true);
            return true;
        }
        // With no logs pending, a configuration fetch may still be needed; otherwise false is
        // returned without changing the writing flag.
        if (isNeedCallGetAllConfigs()) {
            callGetAllConfig();
            return true;
        }
        return false;
    }

    /**
     * Queues the configuration read for the connection type, followed by a new DirectModeCommand,
     * and marks the cap unavailable for writing meanwhile.
     */
    private void callGetAllConfig() {
        ConnectionType connectionType = mListener.getVersionADV();
        CheckAvailabilityWritingCap.getInstance().setAvailable(false);
        mListener.addCommandsProgrammatically(new ArrayList<SingleCommand>() {{
            switch (connectionType) {
                case V3_CONNECTION:
                case V1_CONNECTION:
                    add(getConfigsV3_CONNECTION());
                    break;
                case V2_CONNECTION:
                    add(getConfigsV2_CONNECTION());
                    break;
            }
            add(new DirectModeCommand());
        }});
        mListener.forceContinueNextCommand(true);
    }


    private SingleCommand getTimeZoneConfig() {
        return new GetMultiConfigCommand(new ArrayList<TypeConfig>() {{
            add(new TimeZoneType());
        }});
    }


    private GetMultiConfigCommand getConfigsV3_CONNECTION() {
        return AutoAddBaseCommands.getConfigsV3_CONNECTION();
    }

    private GetMultiConfigCommand getConfigsV2_CONNECTION() {
        return AutoAddBaseCommands.getConfigsV2_CONNECTION();
    }

    private boolean isNeedCallGetAllConfigs() {
        return SharedPrefsModuleHelper.getInstance().isNeedCallGetConfig();
    }

    private boolean isNeedFixTimezone() {

        return SharedPrefsModuleHelper.getInstance().isNeedFixTimezone();
    }

    private SetMultiConfigCommand getTimeZoneFix() {
        return new SetMultiConfigCommand(new ArrayList<TypeConfig>() {{
            // Built with a null argument, unlike the no-argument TimeZoneType used for the read in
            // getTimeZoneConfig.
            add(new TimeZoneType(null));
        }});
    }


}
