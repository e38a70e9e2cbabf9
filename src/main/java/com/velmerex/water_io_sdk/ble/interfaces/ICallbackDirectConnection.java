/*
 * Writes commands straight to a device, either one SingleCommand or a list of them. Each call
 * carries a SingletonHandleConnection.BootStatus and returns a boolean.
 */
package com.velmerex.water_io_sdk.ble.interfaces;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;

import java.util.ArrayList;

public interface ICallbackDirectConnection {

    boolean writeCommand(SingleCommand singleCommand, SingletonHandleConnection.BootStatus bootStatus);

    /**
     * Takes the whole list in one call, with one BootStatus for all the commands.
     */
    boolean writeCommands(ArrayList<SingleCommand> commandList, SingletonHandleConnection.BootStatus bootStatus);

}
