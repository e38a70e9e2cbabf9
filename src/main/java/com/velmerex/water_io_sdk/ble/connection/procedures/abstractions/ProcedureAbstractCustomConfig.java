/*
 * Hooks into Procedure.initialize(), which calls addCommands after initCommands() and before
 * setting listeners, so shared base commands for the connection type join each command list.
 */
package com.velmerex.water_io_sdk.ble.connection.procedures.abstractions;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.procedures.AutoAddBaseCommands;

import java.util.ArrayList;

public abstract class ProcedureAbstractCustomConfig extends Procedure
{
    private final static String TAG = ProcedureAbstractCustomConfig.class.getSimpleName();
    protected void addCommands(ArrayList<SingleCommand> listCommands)
    {
        // Passes null as the last argument, where the sibling procedure bases pass false or true.
        AutoAddBaseCommands.addBaseOfCommands(listCommands, mConnectionType, null);
    }
}
