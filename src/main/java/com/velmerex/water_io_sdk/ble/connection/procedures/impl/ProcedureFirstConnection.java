/*
 * Declares a first-connection procedure whose commands are a SetTimeBlinkCommand built from a
 * blink time in seconds, then a StartBlinkCommand, then a ClearDataCommand.
 */
package com.velmerex.water_io_sdk.ble.connection.procedures.impl;

import com.velmerex.water_io_sdk.ble.connection.command.ClearDataCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SetTimeBlinkCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.StartBlinkCommand;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractFirstConnection;

import java.util.ArrayList;

public class ProcedureFirstConnection extends ProcedureAbstractFirstConnection {

    //region ======= Members & Constructor ========
    private static final String TAG = "ProcedureFirstConnection";

    /**
     * Stays 1 when the no-argument constructor is used; initCommands reads it each time it builds
     * the list.
     */
    private int timeBlinkInSec = 1;

    public ProcedureFirstConnection() {
    }

    /**
     * The field is assigned before initialize() runs, so anything that call does with initCommands
     * sees the given value rather than 1; the no-argument constructor does not call initialize().
     */
    public ProcedureFirstConnection(int timeBlinkInSec) {
        this.timeBlinkInSec = timeBlinkInSec;
        initialize();
    }

    @Override
    public ArrayList<SingleCommand> initCommands() {
        ArrayList<SingleCommand> commands = new ArrayList<>();
        commands.add(new SetTimeBlinkCommand(timeBlinkInSec));
        commands.add(new StartBlinkCommand());
        commands.add(new ClearDataCommand());

        return commands;
    }
}
