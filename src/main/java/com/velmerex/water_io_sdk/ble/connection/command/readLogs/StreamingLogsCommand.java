/*
 * Reads logs that the cap pushes packet by packet, rather than by requested ranges. Rows are
 * parsed with getEvent, with no size limit and no onLastLog call, and mCommand is cleared. The
 * listener gets the logs once a packet ends the stream. Failures never end it.
 */
package com.velmerex.water_io_sdk.ble.connection.command.readLogs;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

/**
 * Used to get logs streamed from the cap.
 */
public class StreamingLogsCommand extends ReadLogsCommand {

    private static final String TAG = "StreamingLogsCommand";

    private int mLastIdCommand = 0;

    public StreamingLogsCommand() {
        super(EnumCommandDevice.STREAMING_LOGS_COMMAND);
    }

    public StreamingLogsCommand(EnumCommandDevice cmd) {
        super(cmd);
    }

    @Override
    public boolean loadDataToList(byte[] result) {
        mCommand = null;
        int id = getMeasurement(new byte[]{result[1], result[2]});
        if (result[3] == 0) {
            return false;
        }

        for (int i = INDEX_START_DATA; i < result.length; i += SIZE_OF_ROW_LOG) {
            mLogList.add(getEvent(i, result));
        }
        //Last id from the cap
        if (-(mLastIdCommand + 1) == id) {
            return false;
        }
        mLastIdCommand = id;
        return true;
    }

    @Override
    public boolean onCommandResult(byte[] result, String resCommand) {
        if (!loadDataToList(result)) {
            mListener.sendLogs(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCommandFail(byte[] result, String resCommand) {
        return false;
    }
}
