package com.velmerex.water_io_sdk.ble.connection.command.readLogs;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

/**
 * Create read Logs Command that refers to
 * {@link EnumCommandDevice#READ_LOGS_COMMAND}.
 * First the logs length is requested with
 * {@link EnumCommandDevice#GET_LOG_LENGTH_COMMAND},
 * then the logs are read.
 */
public class ReadLogsWithLengthCommand extends ReadLogsCommand {

    private static final String TAG = "ReadLogsWithLengthCommand";

    //if it is true than it is Logs command
    private boolean mIsLogsCMD = false;
    private int mLogsSize = -1;

    public ReadLogsWithLengthCommand() {
        // This starts as the length request. The first reply switches the command to
        // READ_LOGS_COMMAND.
        super(EnumCommandDevice.GET_LOG_LENGTH_COMMAND);
    }

    private int getLogsSize(byte[] result) {
        // The log count is taken from bytes 4 and 5 of the length reply.
        return getFrom2ByteUnsignedValue(new byte[]{result[SIZE_OF_ROW_LOG - 4]
                //GET THE SIZE OF THE LOGS
                , result[SIZE_OF_ROW_LOG - 3]});
    }

    @Override
    public boolean onCommandFail(byte[] result, String resCommand) {
        // During the length phase a failure never ends the command.
        return mIsLogsCMD && super.onCommandFail(result, resCommand);
    }

    @Override
    public boolean onCommandResult(byte[] result, String resCommand) {
        if (mIsLogsCMD) {
            // The command ends without sendLogs once more logs than the reported count have been
            // collected.
            if (mLogList.size() > mLogsSize) {
                return true;
            }
            return super.onCommandResult(result, resCommand);
        }
        mLogsSize = getLogsSize(result);
        mIsLogsCMD = true;
        mCommand = EnumCommandDevice.READ_LOGS_COMMAND.getCmd();
        mNameCommand = EnumCommandDevice.READ_LOGS_COMMAND.name();
        return false;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] cmd) {
        return mIsLogsCMD ? super.updateCommandBeforeSending(cmd) : cmd;
    }

    @Override
    protected boolean isResOk(byte[] cmd) {
        // The length reply is recognised by a first byte of 13, and log replies by the base check.
        return mIsLogsCMD ? super.isResOk(cmd) : (cmd[0] == 13);
    }
}
