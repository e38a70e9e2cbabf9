/*
 * Requests the executive summary from the cap and accepts a reply whose first byte is 0x45. The
 * reply is parsed into an ExecutiveSummary and reported as a JSON string.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.entities.ExecutiveSummary;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class ExecutiveSummaryCommand extends SingleCommand {

    private static final String TAG = ExecutiveSummaryCommand.class.getSimpleName();
    private static final int SIZE_OF_HEADER = 4;


    public ExecutiveSummaryCommand() {
        super(EnumCommandDevice.EXECUTIVE_SUMMARY_COMMAND);
    }


    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return response[0] == (byte) 0x45;
    }

    @Override
    public boolean onCommandResult(byte[] data, String nameCommand) {
        // The whole reply, including its first byte, is passed to the ExecutiveSummary
        // constructor.
        String message = loadExecutiveSummaryModel(data).toJson();
        mListener.reportData(message);
        return true;
    }


    public ExecutiveSummary loadExecutiveSummaryModel(byte[] bytes) {
        return new ExecutiveSummary(bytes);
    }


    @Override
    public boolean onCommandFail(byte[] lastCommandByteArray, String nameCommand) {
        // Returns true on failure, where the sibling commands here return false; nothing is
        // reported to the listener.
        return true;
    }
}
