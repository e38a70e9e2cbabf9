/*
 * Defines a procedure on the custom-config base whose command list holds GetVersionDeviceCommand,
 * GetBootVersionDeviceCommand, GetHardwareVersionDeviceCommand, SetRealTimeCommand, ReadLogsOld,
 * ClearDataCommand and DirectModeCommand, in that order.
 */
package com.velmerex.water_io_sdk.ble.connection.procedures.impl;

import com.velmerex.water_io_sdk.ble.connection.command.ClearDataCommand;
import com.velmerex.water_io_sdk.ble.connection.command.DirectModeCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SetRealTimeCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.GetBootVersionDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.GetHardwareVersionDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.GetVersionDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.readLogs.ReadLogsOld;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractCustomConfig;

import java.util.ArrayList;

public class ProcedureAfterOTA extends ProcedureAbstractCustomConfig {

    private static final String TAG = "ProcedureAfterOTA";

    /**
     * Each call builds a fresh list of seven new command objects, so no command instance is shared
     * between runs; ArrayList keeps insertion order, so the three version reads come first and
     * DirectModeCommand is always last.
     */
    @Override
    public ArrayList<SingleCommand> initCommands() {
        ArrayList<SingleCommand> commands = new ArrayList<>();
        commands.add(new GetVersionDeviceCommand());
        commands.add(new GetBootVersionDeviceCommand());
        commands.add(new GetHardwareVersionDeviceCommand());
        commands.add(new SetRealTimeCommand());
        commands.add(new ReadLogsOld());
        commands.add(new ClearDataCommand());
        commands.add(new DirectModeCommand());

        return commands;
    }
}
