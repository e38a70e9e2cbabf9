/*
 * Checks the cap's real-time clock and corrects it only when it has drifted. The same object runs
 * twice through the command flow. First it acts as an embedded GetRealTimeCommand: while
 * mIsGetterTimeCommand is true, isResOk, frame building and failure handling are passed to that
 * command. After a valid time is read, it acts as the inherited SetRealTimeCommand. A drift at or
 * above the threshold is logged to the dashboard as an ErrorSDK before the set phase.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class FixRtcTime extends SetRealTimeCommand {

    public FixRtcTime() {
        // COMMAND_NAME already holds its value here, because instance field initializers run
        // before constructor bodies.
        this.mNameCommand = COMMAND_NAME;
    }
    /**
     * The argument in seconds is converted to milliseconds, stored in TIME_DIFFERENCES_MILLIS and
     * compared against a difference in milliseconds.
     */
    public FixRtcTime(int DIFF_TIME_SEC) {
        // Field initializers run before this body, so this replaces the 10_000 default;
        // FixRtcTime(30) gives 30000. Arguments above 2,147,483 overflow int.
        TIME_DIFFERENCES_MILLIS = DIFF_TIME_SEC * 1000;
        this.mNameCommand = COMMAND_NAME;
    }


    private final String COMMAND_NAME = FixRtcTime.class.getSimpleName();
    boolean mIsGetterTimeCommand = true;
    boolean mIsNeedToSentSetterTime = false;
    private final GetRealTimeCommand mRealTimeCommand = new GetRealTimeCommand();

    /**
     * Drift threshold in milliseconds; a difference exactly equal to it already triggers a
     * correction.
     */
    private int TIME_DIFFERENCES_MILLIS = 10_000;


    @Override
    public void setListener(ICommandDataListener listener) {
        super.setListener(listener);
        // Shares the listener so the inner getter reports through the same listener as this
        // command.
        mRealTimeCommand.mListener = mListener;
    }

    @Override
    public boolean onCommandFail(byte[] lastCommandByteArray, String nameCommand) {
        return mIsGetterTimeCommand ? mRealTimeCommand.onCommandFail(lastCommandByteArray, nameCommand) : super.onCommandFail(lastCommandByteArray, nameCommand);
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return mIsGetterTimeCommand ? mRealTimeCommand.isResOk(response) : super.isResOk(response);
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        if (mIsGetterTimeCommand) {
            mRealTimeCommand.mListener = mListener;
            // Built from the getter's own command bytes; the mCommand passed in is not used in
            // this phase.
            return mRealTimeCommand.updateCommandBeforeSending(EnumCommandDevice.GET_REAL_TIME_COMMAND.getCmd());
        }
        return super.updateCommandBeforeSending(mCommand);
    }

    @Override
    public boolean onCommandResult(byte[] data, String name) {
        if (mIsGetterTimeCommand) {
            boolean isValid;
            isValid = mRealTimeCommand.onCommandResult(data, name);
            // An invalid read keeps the getter phase, so the next attempt reads the time again.
            mIsGetterTimeCommand = !isValid;
            long nowTime = System.currentTimeMillis();
            if (isValid) {
                // Example: a cap 15 s behind gives 15000 ≥ 10000 and logs "15(sec)". The division
                // truncates toward zero, and the value is positive when the cap is behind.
                if (Math.abs(nowTime - mRealTimeCommand.mTimeStamp) >= TIME_DIFFERENCES_MILLIS) {
                    {
                        SDKLog sdkLog = new SDKLog(LogsType.cap, (nowTime - mRealTimeCommand.mTimeStamp )/ 1000  + "(sec)", mRealTimeCommand.mTimeStamp + "", "Timestamp incorrect on the cap", "", SharedPrefsModuleHelper.getInstance().getVersionDevice());
                        ErrorSDK bugSDK = new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), LogsType.cap.name().toLowerCase());
                        bugSDK.sendRequest();
                    }
                    mIsNeedToSentSetterTime = true;
                }

                // True when the clock was within the threshold; false when a set is still needed.
                return !mIsNeedToSentSetterTime;
            } else {
                return false;
            }
        } else {
            // Set phase: all handling passes to SetRealTimeCommand.
            return super.onCommandResult(data, name);
        }
    }


}
