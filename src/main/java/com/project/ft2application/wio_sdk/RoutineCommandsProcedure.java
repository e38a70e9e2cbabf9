/*
 * Gives the SDK's default-connection procedure an empty command list. Each call returns a new,
 * empty, modifiable list.
 */
package com.project.ft2application.wio_sdk;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractDefaultConnection;

import java.util.ArrayList;

public class RoutineCommandsProcedure extends ProcedureAbstractDefaultConnection {

    @Override
    public ArrayList<SingleCommand> initCommands() {
        ArrayList<SingleCommand> singleCommands = new ArrayList<>();
        return singleCommands;
    }
}
