package com.velmerex.water_io_sdk.ble.connection.procedures.abstractions;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.readLogs.ReadLogsCommand;
import com.velmerex.water_io_sdk.ble.connection.command.readLogs.ReadLogsOld;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;
import com.velmerex.water_io_sdk.ble.enums.RetrySentCMD;
import com.velmerex.water_io_sdk.ble.enums.TimeFormat;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.MultiBLE_Events_SDK;
import com.velmerex.water_io_sdk.network.utilities.SimpleAsyncTask;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs mListCommands in order, one command at a time, tracked by mCurrProcessIndex. The index only
 * moves forward. Once it reaches the list size the procedure is finished, and the getters return
 * null.
 */
public abstract class Procedure implements SingleCommand.ICommandDataListener
{
    private final static String TAG = Procedure.class.getSimpleName();
    /**
     * Compared with the current command's mNameCommand in onLastLog. Only while that command is
     * current are single logs forwarded to the listener.
     */
    private static final String HOLD_ON_COMMAND = "HOLD_ON_COMMAND";
    protected ConnectionType mConnectionType;
    /**
     * Never reset, not even when setConnectionType rebuilds the list. The rebuilt list is entered
     * at the same position.
     */
    private int mCurrProcessIndex = 0;
    private final ArrayList<SDKLog> mMassagingFileSDK = new ArrayList<>();
    private final ArrayList<MultiBLE_Events_SDK> mBle_events_sdks = new ArrayList<>();
    private String macAddress = "";
    private final SDKLogsRepository mRepositoryLogs = new SDKLogsRepository();
    /**
     * This is List<SingleCommand> that run step by step
     * with communication with the smart device.
     */
    private ArrayList<SingleCommand> mListCommands;
    private ILogDeviceChanged mListener;
    private IBatteryUpdate mIBatteryUpdate;

    /**
     * initCommands and addCommands run here, before subclass field initializers and while
     * mConnectionType is still null.
     */
    public Procedure()
    {
        initialize();
    }

    /**
     * Passes an empty result to the current command, so it waits for the response
     * instead of sending again.
     */
    public void holdOnResponse()
    {
        // Bounds check, so nothing happens once all commands are done. The current command gets a
        // null value, not a response.
        if(mListCommands.size() > mCurrProcessIndex)
            mListCommands.get(mCurrProcessIndex).onCommandResult(null, mListCommands.get(mCurrProcessIndex).mNameCommand);
    }

    /**
     * Every time that connect to device by BLE
     * you should tell to which mode that device
     * must work in order to get to correct procedures.
     * The list of commands is built again.
     *
     * @param connectionType - connection type
     */
    public void setConnectionType(ConnectionType connectionType)
    {
        this.mConnectionType = connectionType;
        // Rebuilds the command list with the new type. The base commands that addCommands appends
        // depend on mConnectionType.
        initialize();
    }

    /**
     * Every time the app connect to BLE, we should save mac address.
     */
    public void setMacAddress(String macAddress)
    {
        this.macAddress = macAddress;
    }

    public String getMacAddress()
    {
        return macAddress;
    }

    /**
     * A messaging can be stored in db for save data regarding
     * the communication with the devices(logs and some more).
     *
     * @param messaging - that data
     */
    @Override
    public void addMessageToFile(SDKLog messaging)
    {
        synchronized(mMassagingFileSDK)
        {
            this.mMassagingFileSDK.add(messaging);
        }
    }

    /**
     * Regarding the BLE mode - The procedure need to know
     * to which createData the advThread reads data from the device.
     *
     * @return the current connection type.
     */
    @Override
    public ConnectionType getVersionADV()
    {
        return mConnectionType;
    }

    /**
     * All of the report regarding error from devices convert to LogsType.ERROR_BLE type.
     *
     * @param message - message
     * @param value   - value of bytes
     */
    @Override
    public void reportError(String message, byte[] value)
    {
        // Unsigned hex without leading zeros. For example, {0x00, 0x0A} becomes "a".
        String responseSt = new BigInteger(1, value).toString(16);
        String cmdToSendToDevice = new BigInteger(1, getCurrentCommand().getCommand()).toString(16);

        JsonObject jsonDeviceInfo = new JsonObject();
        jsonDeviceInfo.addProperty("version-smart-device", SharedPrefsModuleHelper.getInstance().getVersionDevice());

        SDKLog messaging = new SDKLog(
                LogsType.ERROR_BLE,
                ("Command: " + getCurrentCommand().mNameCommand + " - " + message),
                getMacAddress(),
                "Response: [" + responseSt + "]",
                "Command sent: [" + cmdToSendToDevice + "]",
                jsonDeviceInfo.toString() + "\n");

        addMessageToFile(messaging);
    }

    /**
     * We want to insert only part of the information regarding the communication to the devices,
     * such as open cover or open lid.
     *
     * @param message - that part of data
     */
    public void addLogsDevice(MultiBLE_Events_SDK message)
    {
        synchronized(mBle_events_sdks)
        {
            this.mBle_events_sdks.add(message);
        }
    }

    /**
     * We want to insert only part of the information regarding the communication to the devices,
     * such as open cover or open lid. In addition we want to add the mac address to the json.
     *
     * @param message - message to send logs device
     */
    @Override
    public void addLogsDevicePlusMacAddress(MultiBLE_Events_SDK message)
    {
        // Changes the caller's JSON object. Any existing "device_id" is overwritten with the
        // current mac address.
        message.getJsonObject().addProperty("device_id", getMacAddress());
        addLogsDevice(message);
    }

    public int getCurrProcessIndex()
    {
        return mCurrProcessIndex;
    }

    /**
     * In every iteration over the procedures we want to send the log files and
     * the logs regarding the communication with BLE.
     */
    @Override
    public void sentMessagesSDK()
    {
        // This summary is queued first, so the batch below is never empty and every call starts a
        // database insert.
        SDKLog SDKLog = new SDKLog(LogsType.BLE_FLOW, "sentMessagesSDK()", "", "", "", "mMassagingSDK = " + mMassagingFileSDK.size() + ", mMultiBle_events_sdks = " + mBle_events_sdks.size());
        addMessageToFile(SDKLog);

        if(mMassagingFileSDK.size() > 0)
        {
            new SimpleAsyncTask(new SimpleAsyncTask.CallbackDBAsyncTask()
            {
                @Override
                public void onDoInBackground()
                {
                    // Inserts a snapshot and empties the pending list, so the same entries are not
                    // inserted again on the next call.
                    ArrayList<SDKLog> tempCloneMessagingFileSDKArray;
                    synchronized(mMassagingFileSDK)
                    {
                        tempCloneMessagingFileSDKArray = (ArrayList<SDKLog>) mMassagingFileSDK.clone();
                        mMassagingFileSDK.clear();
                    }
                    mRepositoryLogs.insert(tempCloneMessagingFileSDKArray);
                }
            }).execute();
        }

        if(mBle_events_sdks.size() == 0)
            return;

        new SimpleAsyncTask(new SimpleAsyncTask.CallbackDBAsyncTask()
        {
            @Override
            public void onDoInBackground()
            {
                ArrayList<MultiBLE_Events_SDK> tempCloneBle_events_sdks;
                synchronized(mBle_events_sdks)
                {
                    tempCloneBle_events_sdks = (ArrayList<MultiBLE_Events_SDK>) mBle_events_sdks.clone();
                    mBle_events_sdks.clear();
                }
                MultiBLE_Events_SDK.createLogs(tempCloneBle_events_sdks);
            }
        }).execute();
    }

    public SingleCommand getCurrentCommand()
    {
        // Null means every command has been handled.
        if(mCurrProcessIndex >= mListCommands.size())
            return null;

        return mListCommands.get(mCurrProcessIndex);
    }

    /**
     * BLE mode - every time that we want to communication with the device,
     * every PROCEDURE has his own status and we represent it with index.
     *
     * @return the nex command in PROCEDURE.
     */
    @Override
    public byte[] getNextPrecessCmdFromSingleCommand(boolean withIncIndex)
    {
        // With withIncIndex the index moves before the read, so this returns the command after the
        // current one. It returns null past the end.
        if(withIncIndex)
            continueToNextCommand();

        if(mCurrProcessIndex >= mListCommands.size())
            return null;

        return mListCommands.get(mCurrProcessIndex).getCommandWithoutUpdateBefore();
    }

    /**
     * BLE mode - every time that we want to communication with the device,
     * every PROCEDURE has his own status and we represent it with index.
     *
     * @return the nex command in PROCEDURE.
     */
    public byte[] getNextPrecessCmd()
    {
        if(mCurrProcessIndex >= mListCommands.size())
            return null;

        return mListCommands.get(mCurrProcessIndex).getCommand();
    }

    /**
     * Every Procedure should know the list of commands and
     * listen to setListener from the callback(listener) SingleCommand
     * regarding the responses.
     */
    public void initialize()
    {
        // Order matters: the subclass list first, then the base commands from addCommands, then
        // every command, including the appended ones, gets this procedure as listener.
        mListCommands = initCommands();
        addCommands(mListCommands);
        for(int i = 0; i < mListCommands.size(); i++)
            mListCommands.get(i).setListener(this);
    }

    /**
     * Every concrete PROCEDURE should initial the List<SingleCommand>.
     */
    public abstract ArrayList<SingleCommand> initCommands();

    /**
     * Hook for appending commands before listeners are attached. It does nothing by default.
     */
    protected void addCommands(ArrayList<SingleCommand> listCommands)
    {
    }

    /**
     * When we sent a command to the device two options in response options,
     * you need to thread it from the both sides regarding their type.
     *
     * @param value       - byte array
     * @param cmdNameSent - commandType
     */
    @Override
    public void onCommandFail(byte[] value, String cmdNameSent)
    {
        // UNSUPPORTED_CMD: the command still sees the failure, and the procedure advances whatever
        // it returns. OVER_LIMITATION: the command is not told (short-circuit) and the procedure
        // advances. Otherwise it advances only when the command returns true.
        SingleCommand currentCMD = mListCommands.get(mCurrProcessIndex);
        RetrySentCMD retrySentCMD = currentCMD.isCommandFailedOverLimit();
        if(retrySentCMD == RetrySentCMD.UNSUPPORTED_CMD)
        {
            currentCMD.onCommandFail(value, cmdNameSent);
            continueToNextCommand();
        }
        else if(retrySentCMD == RetrySentCMD.OVER_LIMITATION || currentCMD.onCommandFail(value, cmdNameSent) == true)
            continueToNextCommand();
    }

    /**
     * If the sent command is success(response), the current command handles it
     * and the procedure may continue to the next command.
     *
     * @param value       - byte array
     * @param cmdNameSent - commandType
     */
    @Override
    public void onCommandResult(byte[] value, String cmdNameSent)
    {
        SingleCommand currentCMD = mListCommands.get(mCurrProcessIndex);
        // Advances only when the command reports that it is done. Otherwise the same command stays
        // current.
        if(currentCMD.onCommandResult(value, cmdNameSent))
            continueToNextCommand();
    }

    @Override
    public void addCommandsProgrammatically(ArrayList<SingleCommand> commands)
    {
        // Appended after the existing commands, so they run after the built-in ones.
        for(int i = 0; i < commands.size(); i++)
        {
            SingleCommand singleCommand = commands.get(i);
            singleCommand.setListener(this);
            mListCommands.add(singleCommand);
        }
    }

    public void addListenerToCommand(SingleCommand singleCommand)
    {
        singleCommand.setListener(this);
    }

    public void addCommandsAtIndexProgrammatically(ArrayList<SingleCommand> commands, int index)
    {
        // Each command is inserted at the same index, so the batch ends up reversed. Inserting [a,
        // b] at 2 gives [.., b, a]. Inserting at or before mCurrProcessIndex changes which command
        // is current. ArrayList.add throws if index > size.
        for(int i = 0; i < commands.size(); i++)
        {
            SingleCommand singleCommand = commands.get(i);
            singleCommand.setListener(this);
            mListCommands.add(index, singleCommand);
        }
    }

    /**
     * While the current command is the hold on command, the log is forwarded to the listener.
     * Every log is also stored in the file and in the device logs.
     *
     * @param DeviceLog - the log received from the device
     */
    @Override
    public void onLastLog(DeviceLog DeviceLog)
    {
        // Single logs reach the listener only during HOLD_ON_COMMAND, but every log is recorded
        // below.
        if(mListCommands.get(mCurrProcessIndex).mNameCommand.equals(HOLD_ON_COMMAND))
            mListener.onLastLog(DeviceLog);

        SDKLog message = new SDKLog(LogsType.LOGS_DEVICE, "Log event", getMacAddress(), DeviceLog.getEventDesc(),
                DeviceLog.getEventType() + " , [" + DeviceLog.getValue() + " , " + DeviceLog.getAdditionalValue() + "]",
                DeviceLog.getTimeStampAsString(TimeFormat.FULL_DATE_WITH_TIME_AND_SECONCD));
        addMessageToFile(message);
        addLogsDevice(getBle_events_sdk(DeviceLog));
    }

    private MultiBLE_Events_SDK getBle_events_sdk(DeviceLog deviceLog)
    {
        JsonObject response = new JsonObject();
        response.addProperty("event_time", deviceLog.getTimeStamp());
        // Only spaces are replaced. For example, "Open Lid" becomes "open_lid".
        response.addProperty("event_type", deviceLog.getEventDesc().toLowerCase().replaceAll(" ", "_"));
        response.addProperty("event_desc", deviceLog.getEventDesc());
        response.addProperty("event_data", deviceLog.getRAWData());
        response.addProperty("event_source", "cap");
        response.addProperty("event_text", deviceLog.getEventDesc());
        // Uses the mac address held when the log arrives. Logs read before setMacAddress carry "".
        response.addProperty("device_id", macAddress);
        response.addProperty("op_code", deviceLog.getEventType());
        response.addProperty("additional_value", deviceLog.getAdditionalValue());
        response.addProperty("value", deviceLog.getValue());
        return new MultiBLE_Events_SDK(response, deviceLog.getTimeStamp(), deviceLog.getEventDesc());
    }

    /**
     * We need to continue to the next step regarding Procedure.
     *
     * @param withIncIndex if true we should increment index before continuing
     */
    @Override
    public void forceContinueNextCommand(boolean withIncIndex)
    {
        // The index moves before the listener is told, so the listener sees the next command as
        // current.
        if(withIncIndex)
            continueToNextCommand();

        if(mListener != null)
            mListener.forceContinueNextCommand();
    }

    /**
     * Every time that we have data to send data to Client/Activity/Service we update the listener.
     *
     * @param tagWithData - tag and data
     */
    @Override
    public void reportData(String tagWithData)
    {
        // Tags the data with the name of the command that is current at call time.
        if(mListener != null)
            mListener.onCommandResponse(getCurrentCommand().mNameCommand, tagWithData);
    }

    /**
     * Every time that we have data to send data to Client/Activity/Service we update the listener.
     *
     * @param tag         - command name
     * @param tagWithData - data
     */
    @Override
    public void reportData(String tag, String tagWithData)
    {
        if(mListener != null)
            mListener.onCommandResponse(tag, tagWithData);
    }

    /**
     * Regarding the BLE mode - when we do command in PROCEDURE successfully,
     * we want to continue to the next step.
     */
    private void continueToNextCommand()
    {
        // No upper bound. Callers compare the index with the list size.
        mCurrProcessIndex++;
    }

    /**
     * Every time that done the last command (ReadLog command) from Procedure,
     * the read logs are stored and forwarded to the listener.
     * Without a listener the logs are reported as lost.
     *
     * @param mPrecessCmdList - the read logs command
     */
    @Override
    public void sendLogs(ReadLogsCommand mPrecessCmdList)
    {
        // Without a listener, non-empty logs are stored and sent as an error instead of being
        // delivered. The battery level is not reported.
        ArrayList<DeviceLog> mLogList = mPrecessCmdList.getLogList();
        if(mListener == null)
        {
            if(mLogList != null && mLogList.size() > 0)
            {
                String logs = mPrecessCmdList.getLogList().toString();
                SDKLog messaging = new SDKLog(LogsType.ERROR_GENERAL, "Losing logs", "", "Procedure sendLogs mListener = null", "", logs);
                mRepositoryLogs.insert(messaging);
                new ErrorSDK(messaging.toDashboardJson(), System.currentTimeMillis(), LogsType.ERROR_GENERAL.name().toLowerCase()).sendRequest();
            }

            return;
        }

        // A null or empty list does nothing. The battery level is not reported either.
        if(mLogList != null && mLogList.size() > 0)
        {
            // Battery is reported before onLastLog and onReadLog reach the listener.
            handleBatteryLevelUpdate(mPrecessCmdList);

            SDKLog SDKLog = new SDKLog(LogsType.BLE_FLOW, "sendLogs summary", "Procedure logs size = " + mLogList.size(), "", "", "\n" + mLogList.toString());
            addMessageToFile(SDKLog);
            findLastEventUpdate(ConfigurationApp.getInstance().getConfig().getMapFilterLastEventToShow(), mLogList);

            mListener.onReadLog(mLogList);

            // Only ReadLogsOld also sends the logs as JSON, under the current command's name.
            if(mPrecessCmdList instanceof ReadLogsOld)
                reportData(new Gson().toJson(mLogList));
        }
    }

    private void handleBatteryLevelUpdate(ReadLogsCommand mPrecessCmdList)
    {
        Integer batteryStatus = mPrecessCmdList.getBatteryLevel();
        if(batteryStatus != null)
        {
            if(mIBatteryUpdate != null)
                mIBatteryUpdate.onBatteryLevelUpdated(batteryStatus);
        }
    }

    private void findLastEventUpdate(HashMap<String, String> filterList, ArrayList<DeviceLog> mLogList)
    {
        // An empty filter means onLastLog is never sent from here.
        if(filterList.size() == 0)
            return;

        // Scans from the newest end, so only the last log whose event type is one of the map's
        // values (not keys) is sent.
        for(int i = mLogList.size() - 1; i >= 0; i--)
        {
            if(filterList.containsValue(mLogList.get(i).getEventType()) == true)
            {
                mListener.onLastLog(mLogList.get(i));
                break;
            }
        }
    }

    /**
     * Every time that response from the device we handle with the correct procedure
     * that we do the communication with.
     *
     * @param value - the data that the app got from the device.
     */
    public void handleCurrentProcessResponse(byte[] value)
    {
        String commandName = mListCommands.get(mCurrProcessIndex).mNameCommand;
        // Read-logs responses are not echoed here. Other names are lower-cased with spaces, for
        // example "SET_TIME" becomes "set time".
        if(commandName.equals("READ_LOGS_COMMAND") == false)
        {
            commandName = commandName.toLowerCase().replaceAll("_", " ");
            String response = new BigInteger(1, value).toString(16);
            SDKLog messaging = new SDKLog(LogsType.CAP_COMMANDS_RESPONSE, "Response " + commandName, getMacAddress(), "[" + response + "]", "");
            addMessageToFile(messaging);
        }

        // The return value is not used here.
        mListCommands.get(mCurrProcessIndex).isResponseOk(value);
    }

    /**
     * Every time that the user in the Activity/Client or somewhere so need to listen for the logs data,
     * he should setListener.
     *
     * @param listener - listener of ILogDeviceChanged
     */
    public void setListener(ILogDeviceChanged listener)
    {
        // One listener only. A new call replaces the previous one. Most callbacks skip when it is
        // null.
        this.mListener = listener;
    }

    public ArrayList<SingleCommand> getListCommands()
    {
        return this.mListCommands;
    }

    /**
     * Without this, battery levels read with logs are dropped.
     */
    public void setListenerBatteryStatus(IBatteryUpdate batteryStatus)
    {
        this.mIBatteryUpdate = batteryStatus;
    }

    /**
     * Receives log data and command responses from the procedure.
     */
    public interface ILogDeviceChanged
    {
        /**
         * The logs that the App received from the device(from the handle class)
         * will be reach into the user(Client/Activity/Service,etc)
         *
         * @param DeviceLog - log
         */
        void onLastLog(DeviceLog DeviceLog);

        /**
         * The logs that the App received from the device(from the handle class)
         * will be reach into the user(Client/Activity/Service,etc)
         *
         * @param deviceLog - log
         */
        void onReadLog(ArrayList<DeviceLog> deviceLog);

        /**
         * Every time that the App received data from the Firmware response it send.
         *
         * @param tag  - the next status
         * @param data - the data from response
         */
        void onCommandResponse(String tag, String data);

        /**
         * The App should forward to new command.
         */
        void forceContinueNextCommand();
    }

    /**
     * Receives the battery level parsed from a read-logs command.
     */
    public interface IBatteryUpdate
    {
        void onBatteryLevelUpdated(int batteryStatus);
    }
}
