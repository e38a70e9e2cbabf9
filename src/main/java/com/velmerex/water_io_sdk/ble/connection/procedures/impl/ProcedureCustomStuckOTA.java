/*
 * Declares a custom-config procedure whose command list holds a single DirectModeCommand.
 */
package com.velmerex.water_io_sdk.ble.connection.procedures.impl;

import com.velmerex.water_io_sdk.ble.connection.command.DirectModeCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractCustomConfig;

import java.util.ArrayList;

public class ProcedureCustomStuckOTA extends ProcedureAbstractCustomConfig {

    private static final String TAG = "ProcedureCustomStuckOTA";

    /**
     * Does nothing itself, so construction only runs the base class's no-argument constructor.
     */
    public ProcedureCustomStuckOTA() {

    }

    /**
     * Each call returns a new one-element list, so callers can change it without affecting later
     * calls.
     */
    @Override
    public ArrayList<SingleCommand> initCommands() {
        ArrayList<SingleCommand> commands = new ArrayList<>();

        commands.add(new DirectModeCommand());

        return commands;
    }
}
