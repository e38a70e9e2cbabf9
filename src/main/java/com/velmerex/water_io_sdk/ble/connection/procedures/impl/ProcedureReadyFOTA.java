/*
 * Declares a custom-config procedure whose commands are a ReadLogsOld, a ClearDataCommand and an
 * EnterBootloaderCommand.
 */
package com.velmerex.water_io_sdk.ble.connection.procedures.impl;

import com.velmerex.water_io_sdk.ble.connection.command.ClearDataCommand;
import com.velmerex.water_io_sdk.ble.connection.command.EnterBootloaderCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.readLogs.ReadLogsOld;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractCustomConfig;

import java.util.ArrayList;

public class ProcedureReadyFOTA extends ProcedureAbstractCustomConfig {

    private static final String TAG = "ProcedureReadyFOTA";

    /**
     * A new list is built on each call; ClearDataCommand follows ReadLogsOld, and
     * EnterBootloaderCommand is placed last.
     */
    @Override
    public ArrayList<SingleCommand> initCommands() {
        ArrayList<SingleCommand> commands = new ArrayList<>();
        commands.add(new ReadLogsOld());
        commands.add(new ClearDataCommand());
        commands.add(new EnterBootloaderCommand());
        return commands;
    }
}
