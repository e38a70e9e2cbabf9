/*
 * Declares a procedure on the default-connection base that adds no commands of its own:
 * initCommands returns a new, empty ArrayList on every call, so the base class's behaviour is all
 * that runs.
 */
package com.velmerex.water_io_sdk.ble.connection.procedures.impl;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractDefaultConnection;

import java.util.ArrayList;

public class ProcedureCustomReadAllData extends ProcedureAbstractDefaultConnection {

    private static final String TAG = "ProcedureCustomReadAllData";

    @Override
    public ArrayList<SingleCommand> initCommands() {
        ArrayList<SingleCommand> commands = new ArrayList<>();
        return commands;
    }
}
