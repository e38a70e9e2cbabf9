package com.project.ft2application.entities;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;

import java.util.ArrayList;

public class Progress {
    //<editor-fold desc="Params">
    private final String nameOfProcess;
    /**
     * Holds the caller's list itself; the getter returns that same list, so changes on either side
     * are shared.
     */
    private final ArrayList<SingleCommand> commandArrayList;
    //</editor-fold>

    //<editor-fold desc="Constructor">

    /**
     * Constructor
     *
     * @param nameOfProcess process name.
     */
    public Progress(String nameOfProcess, ArrayList<SingleCommand> commandArrayList) {
        this.nameOfProcess = nameOfProcess;
        this.commandArrayList = commandArrayList;
    }

    //</editor-fold>

    //<editor-fold desc="Getters">

    /**
     * Get function that return process name.
     *
     * @return name of the process.
     */
    public String getNameOfProcess() {
        return nameOfProcess;
    }

    /**
     * Get function that return the command ArrayList.
     *
     * @return ArrayList that contains BLE action.
     */
    public ArrayList<SingleCommand> getCommandArrayList() {
        return commandArrayList;
    }
    //</editor-fold>

}
