/*
 * Abstract base for one BLE command. It holds the bytes to send, the expected ack from the command
 * enum, a name, a wait-for-response flag and a failure counter. Subclasses supply the response
 * check, the success and fail hooks, and a pre-send rewrite of the bytes; getCommand runs that
 * rewrite and stores its result. isResponseOk checks a reply, forwards it to the listener's result
 * or fail callback and counts failures, which isCommandFailedOverLimit turns into a retry
 * decision. Helpers encode and decode single bytes and little-endian pairs.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.connection.command.readLogs.ReadLogsCommand;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.ble.enums.RetrySentCMD;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.MultiBLE_Events_SDK;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class SingleCommand {

    private static final String TAG = SingleCommand.class.getSimpleName();

    /**
     * The count must exceed 2, so the third ordinary failure gives OVER_LIMITATION.
     */
    private static final int MAX_TRYING_RESEND = 2;

    /**
     * Marks a command the device rejected with 0x5b; isCommandFailedOverLimit tests for exactly
     * this value plus one.
     */
    private static final int MAX_TRYING_RESEND_BECAUSE_UNSUPPORTED = 100;

    /**
     * Set through setListener. isResponseOk forwards results only when it is non-null, and the
     * subclass hooks shown call it directly.
     */
    protected ICommandDataListener mListener;

    private boolean mWaitForResponse = false;

    //this counter is for reporting and prevent to send many repeating failed commands
    private int mCounterTrying = 0;
    /**
     * Expected ack from the enum, or an empty array for raw-byte commands; defaultCheckResponse
     * compares replies against it.
     */
    private byte[] mResponse;

    private SingleCommand() {
    }

    /**
     * Takes the enum's own command bytes and ack; the constructors with a custom payload overwrite
     * mCommand afterwards.
     */
    public SingleCommand(EnumCommandDevice enumCommandDevice) {
        mCommand = enumCommandDevice.getCmd();
        mResponse = enumCommandDevice.getResponseAck();
        mNameCommand = enumCommandDevice.name();
        mWaitForResponse = false;
    }


    /**
     * With an empty expected ack, defaultCheckResponse passes only for an empty response.
     */
    public SingleCommand(byte[] cmd, String nameCommand) {
        mCommand = cmd;
        mResponse = new byte[0];
        mNameCommand = nameCommand;
        mWaitForResponse = false;
    }

    public void setWaitForResponse(boolean waitForResponse) {
        mWaitForResponse = waitForResponse;
    }

    public SingleCommand(EnumCommandDevice enumCommandDevice,boolean waitForResponse) {
        this(enumCommandDevice);
        mWaitForResponse=waitForResponse;
    }


    /**
     * Subclasses pass null here when their updateCommandBeforeSending ignores its argument and
     * builds fresh bytes.
     */
    public SingleCommand(EnumCommandDevice enumCommandDevice, byte[] customCmd,boolean waitForResponse) {
        this(enumCommandDevice);
        mCommand = customCmd;
        mWaitForResponse=waitForResponse;
    }

    protected byte[] mCommand;
    public String mNameCommand;

    public void setListener(ICommandDataListener listener) {
        this.mListener = listener;
    }

    public byte[] getCommand() {
        // The rewrite is stored back into mCommand, so each call feeds the previous result into
        // the subclass hook; hooks that rebuild from fields ignore it.
        return mCommand = updateCommandBeforeSending(mCommand);
    }

    /**
     * Returns the bytes as last stored, which is null for a command built with a null payload
     * until getCommand has run.
     */
    public byte[] getCommandWithoutUpdateBefore() {
        return mCommand;
    }


    public boolean isResponseOk(byte[] response) {
        // The subclass check runs first; the 0x5b test below can override a positive result.
        // Reading response[0] means an empty response throws.
        boolean valid = isResOk(response);
        if (response[0] == (byte) 0x5b) {
            // Raised to 101 by the failure count below, which marks the command as unsupported
            mCounterTrying = MAX_TRYING_RESEND_BECAUSE_UNSUPPORTED;
            mListener.reportData("The command is not fully supported in this version");
            mListener.reportError("The command is not fully supported in this version", response);
            valid = false;
        }

        if (mListener != null) {
            if (valid) {
                // These are the listener's callbacks, not the abstract hooks declared on this
                // class.
                mListener.onCommandResult(response, mNameCommand);
            } else {
                // Ordinary failures count 1, 2, 3, and at 3 the command is over the limit.
                mCounterTrying++;
                mListener.onCommandFail(response, mNameCommand);
            }
        }

        return valid;
    }


    protected abstract boolean isResOk(byte[] response);

    public abstract boolean onCommandResult(byte[] response, String nameCommand);

    public abstract boolean onCommandFail(byte[] response, String nameCommand);

    protected abstract byte[] updateCommandBeforeSending(byte[] cmd);

    protected boolean defaultCheckResponse(byte[] response) {
        return Arrays.equals(mResponse, response);
    }

    public boolean isWaitForResponse() {
        return mWaitForResponse;
    }

    /**
     * Writes the low 8 bits of the value into the given array in place and returns that same
     * array, so 300 is stored as 44. The index must be inside the array.
     */
    protected static byte[] getCustomCmd(byte[] cmd, int timeBlink, int index) {
        cmd[index] = (byte) timeBlink;
        return cmd;
    }


    /**
     * Tested first because 101 also exceeds MAX_TRYING_RESEND; any other count above 2, such as 3,
     * gives OVER_LIMITATION.
     */
    public RetrySentCMD isCommandFailedOverLimit() {
        if (mCounterTrying == MAX_TRYING_RESEND_BECAUSE_UNSUPPORTED + 1) {
            return RetrySentCMD.UNSUPPORTED_CMD;
        } else if (mCounterTrying > MAX_TRYING_RESEND) {
            return RetrySentCMD.OVER_LIMITATION;
        } else
            return RetrySentCMD.DID_NOT_EXCEED_THE_LIMIT;
    }


    /**
     * Little-endian: byte 0 is the low byte, so {0x34, 0x12} gives 0x1234 = 4660. Arrays shorter
     * than two bytes return -1, and extra bytes are ignored.
     */
    protected int getFrom2ByteUnsignedValue(byte[] currRawDataArr) {

        if (currRawDataArr.length < 2) {
            return -1;
        }
        return (getFromByteUnsignedValue(currRawDataArr[0])) |
                (getFromByteUnsignedValue(currRawDataArr[1])) << 8;
    }

    protected int getFromByteUnsignedValue(byte byteVal) {
        // Masking maps a signed byte to 0..255, so (byte) 0xF0 gives 240 instead of -16.
        return (byteVal & 0xFF);
    }

    /**
     * Shifts by 24 only once: -3 becomes 21, 27 becomes 3 and 24 is kept. Values below -24 or
     * above 48 stay outside 0..24.
     */
    protected static int fixTimeSent(int timeToSet) {
        // If we got illegal value make it in range of 0-24 hours....
        if (timeToSet < 0) {
            timeToSet += 24;
        } else if (timeToSet > 24) {
            timeToSet -= 24;
        }
        return timeToSet;
    }

    /**
     * Callbacks through which commands report text, errors, results, fail events and logs to the
     * object that set the listener.
     */
    public interface ICommandDataListener {
        void reportData(String data);

        void reportData(String data, String version);

        byte[] getNextPrecessCmdFromSingleCommand(boolean isForLogs);

        void sendLogs(ReadLogsCommand device);

        void addLogsDevicePlusMacAddress(MultiBLE_Events_SDK multiBLE_events_sdk);

        void addMessageToFile(SDKLog sdkLog);

        void onCommandResult(byte[] response,String nameCommand);

        void reportError(String error, byte[] unexpected);

        void onCommandFail(byte[] response,String nameCommand);

        void onLastLog(DeviceLog lastLog);

        void forceContinueNextCommand(boolean b);

        void sentMessagesSDK();

        void addCommandsProgrammatically(ArrayList<SingleCommand> auditMode);

        ConnectionType getVersionADV();
    }

    @Override
    public String toString() {
        return "SingleCommand{" +
                "mNameCommand='" + mNameCommand + '\'' +
                '}' + "\n";
    }
}
