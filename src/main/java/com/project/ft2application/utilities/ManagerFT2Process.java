/*
 * Runs a multi-stage test of one BLE cap, chosen by MAC address, as a state machine whose current
 * ProgressStatus is held in a LiveData. start arms a scan timeout and starts scanning. After that,
 * every move comes from device SDK callbacks for connection changes, command responses, cap logs
 * and bootloader entry, and most of them check the current status before moving to the next one.
 * Commands go out in named groups from mProgressArrayList, and mIndexProgress, raised at fixed
 * points, picks the group sent on the next connection or trigger. ProgressStatus constants carry
 * mutable data shared across the whole run, so start and reset clear all of it, and every posted
 * status is also appended to a JSON log that is reported at success or error.
 */
package com.project.ft2application.utilities;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.ft2application.entities.Progress;
import com.project.ft2application.enums.ErrorReason;
import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.factory.FactoryTypeProject;
import com.project.ft2application.interfaces.ICapUpgrade;
import com.project.ft2application.storage.SharedPrefsHelper;
import com.velmerex.water_io_sdk.ble.connection.command.ClearDataCommand;
import com.velmerex.water_io_sdk.ble.connection.command.DisconnectDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.GetCapStateCommand;
import com.velmerex.water_io_sdk.ble.connection.command.ResetCapCommand;
import com.velmerex.water_io_sdk.ble.connection.command.ReturnDefaultFlashCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SetMultiPointOffsetCalibrationCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SetPairCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.StartVibrationCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.GetMultiConfigCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.CalibrationOffsetType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.TypeConfig;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.GetBootVersionDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.GetHardwareVersionDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.get_version.GetVersionDeviceCommand;
import com.velmerex.water_io_sdk.ble.entities.CommandResponse;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.ble.enums.ScanRequest;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.ICapBootLoader;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.ICapCommandsResponse;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.ICapConnection;
import com.velmerex.water_io_sdk.ble.interfaces.capCallbacks.ICapLogs;
import com.velmerex.water_io_sdk.ble.ota_impl.interfaces.ICallbackOTA;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ManagerFT2Process {
    private static final String TAG = "FT2MainActivity";
    /**
     * Scan timeout of 60 seconds. It is armed in start and cancelled by the first connection
     * event, by an OTA start, by an error or by reset.
     */
    private static final long DURATION_TIME_OUT = 60000;
    /**
     * Starts at START, so getCurrentFT2Status is non-null before the first run; setValue requires
     * the main thread, so updateState must run there.
     */
    private final MutableLiveData<ProgressStatus> mStatusMutableLiveData = new MutableLiveData<>(ProgressStatus.START);
    private final WIOSmartDevice mWioSmartDevice;
    private final RetrySentCommands mRetrySentCommands;
    /**
     * Each range is exclusive: isCalibrateValid and isSignalRateValid accept only values strictly
     * between min and max.
     */
    private final int minCalibration, maxCalibration, minSignalRate, maxSignalRate;
    /**
     * The RSSI bounds are not compared with anything here; they are only passed on to the result
     * report.
     */
    private final int RSSImin;
    private final int RSSImax;
    /**
     * Fixed at construction from the app type. When true, the calibration offset comes from shared
     * preferences and an extra vibration group sits before the reset group, which shifts every
     * later group index by one.
     */
    private final boolean mIsRCH;
    /**
     * Index into mProgressArrayList of the group to send next. It rises on the hardware-version
     * reply, the first pairing reply, the calibration reply, the vibration and button steps and
     * the matching flash offset, so after a full run it equals the list size.
     */
    private int mIndexProgress = 0;
    private final ArrayList<Progress> mProgressArrayList = new ArrayList<>();
    /**
     * Set just after the scan starts; getDuration measures whole seconds from it.
     */
    private long mTimestampStartProcess;
    /**
     * Calibration offset from the cap's B log, later compared with the offset read back from flash
     * after the reset.
     */
    private Integer mOffsetSent = null;
    /**
     * Every SDK callback ignores events whose address differs from this one.
     */
    private String mMacAddress;
    private Callback mCallback;
    private final Activity mActivity;
    /**
     * Blocks a second OTA start while one runs. It is set on the bootloader and hardware-version
     * paths and cleared when an OTA ends or fails, and by reset.
     */
    private boolean mIsAlreadyStartOTA = false;
    /**
     * Name of the last group sent with success; setDirectCommands skips a group of the same name,
     * so repeated connection events within one step do not resend it.
     */
    private String mLastNameSent = "";
    /**
     * Per-run record of every status posted through updateState, handed to the result report;
     * reset sets it to null and updateState rebuilds it on demand.
     */
    private JsonArray mJsonElements = null;
    private final Handler mHandlerTimeout = new Handler(Looper.getMainLooper());
    /**
     * Runs when no connection event came within the timeout. It posts the error first, then queues
     * reset on the same main-thread handler, so reset runs only after the error state has been
     * delivered.
     */
    private final Runnable mRunnableTimeout = () -> {
        updateErrorStatus(ErrorReason.TIME_OUT_SCAN, "");
        mHandlerTimeout.post(this::reset);
    };
    /**
     * For the tracked cap found in bootloader mode, it starts one OTA from the bootloader, posts
     * CAP_STUCK_BOOTLOADER and forwards every OTA status and error into this state machine.
     * mIndexProgress is not raised here, so the group sent after this OTA is the same one as
     * before.
     */
    private final ICapBootLoader iCapBootLoader = new ICapBootLoader() {
        @Override
        public void onDeviceInBootloader(String addressCap) {
            Log.v("Interfaces", "ICapBootLoader " + addressCap + " , bootloader");

            if (addressCap.equals(mMacAddress)) {
                if (mIsAlreadyStartOTA)
                    return;
                mIsAlreadyStartOTA = true;
                updateState(ProgressStatus.CAP_STUCK_BOOTLOADER);

                handleOTA(true, new ICapUpgrade() {
                    @Override
                    public void onUpdate(ProgressStatus status) {
                        updateState(status);
                    }

                    @Override
                    public void onError(ErrorReason errorReason, String data) {
                        updateErrorStatus(errorReason, data);
                    }
                });
            } else
                Log.v("ProgressStatus", "bootloader not same mac " + addressCap);
        }
    };
    /**
     * Any failed reply from the tracked cap ends the run with ON_COMMAND_RESPONSE_FAIL. Most
     * successful replies move the status only if it equals the state their step expects, so late
     * or repeated replies leave it alone. The pairing, reset and return-to-default replies are
     * posted whatever the status is.
     */
    private final ICapCommandsResponse iCapCommandsResponse = new ICapCommandsResponse() {
        @Override
        public void commandsResponse(CommandResponse commandResponse) {
            Log.v("Interfaces", "ICapCommandsResponse " + commandResponse.getCommand());

            if (commandResponse.getMacAddress().equals(mMacAddress)) {
                if (!commandResponse.isSuccess()) {
                    updateErrorStatus(ErrorReason.ON_COMMAND_RESPONSE_FAIL, commandResponse.toString());
                } else if (commandResponse.getCommand().equals("GET_HARDWARE_VERSION_DEVICE_COMMAND")) {
                    // Last version reply of the Cap info group. The index moves to the pairing
                    // group before the OTA check, so when the cap is already up to date the
                    // callback below can send that group at once.
                    if (getCurrentFT2Status() == ProgressStatus.READ_CAP_BOOTLOADER_VERSION) {
                        ProgressStatus progressStatus = ProgressStatus.READ_CAP_HARDWARE_VERSION;
                        progressStatus.setData(commandResponse.getData());
                        incProcessFT2("READ_CAP_DETAILS");
                        updateState(progressStatus);

                        if (mIsAlreadyStartOTA)
                            return;
                        mIsAlreadyStartOTA = true;
                        updateState(ProgressStatus.CHECK_IF_CAP_IN_LAST_VERSION);

                        // An OTA that runs to its end sends nothing here. After OTA_4_FINISH, the
                        // pairing group goes out from the next connection event, since that status
                        // is not on isCapConnect's skip list.
                        handleOTA(false,
                                new ICapUpgrade() {
                                    @Override
                                    public void onUpdate(ProgressStatus status) {
                                        updateState(status);
                                        if (status == ProgressStatus.CAP_ALREADY_IN_LAST_VERSION) {
                                            // mIndexProgress already points at the pairing group,
                                            // because it was raised before handleOTA was called.
                                            Progress progress = mProgressArrayList.get(mIndexProgress);
                                            ArrayList<SingleCommand> commandArrayList = progress.getCommandArrayList();
                                            String nameOfProcess = progress.getNameOfProcess();
                                            setDirectCommands(commandArrayList, nameOfProcess,status.name());
                                        }
                                    }

                                    @Override
                                    public void onError(ErrorReason errorReason, String data) {
                                        updateErrorStatus(errorReason, data);
                                    }
                                });
                    }
                } else if (commandResponse.getCommand().equals(EnumCommandDevice.GET_VERSION_DEVICE_COMMAND.name())) {
                    ProgressStatus currentFT2Status = getCurrentFT2Status();
                    // OTA_FROM_BOOT_4_FINISH is accepted as well, so the info chain can restart
                    // after an OTA run from the bootloader.
                    if (currentFT2Status == ProgressStatus.CONNECT || currentFT2Status == ProgressStatus.OTA_FROM_BOOT_4_FINISH) {
                        ProgressStatus progressStatus = ProgressStatus.READ_CAP_VERSION;
                        progressStatus.setData(commandResponse.getData());
                        updateState(progressStatus);
                    }
                } else if (commandResponse.getCommand().equals("GET_BOOT_VERSION_DEVICE_COMMAND")) {
                    if (getCurrentFT2Status() == ProgressStatus.READ_CAP_VERSION) {
                        ProgressStatus progressStatus = ProgressStatus.READ_CAP_BOOTLOADER_VERSION;
                        progressStatus.setData(commandResponse.getData());
                        updateState(progressStatus);
                    }
                } else if (commandResponse.getCommand().equals(EnumCommandDevice.GET_CAP_STATE_COMMAND.name())) {
                    // Charging is checked only once the cap is known to be current, either already
                    // in the last version or just after either kind of OTA finished.
                    if (getCurrentFT2Status() == ProgressStatus.CAP_ALREADY_IN_LAST_VERSION ||
                            getCurrentFT2Status() == ProgressStatus.OTA_4_FINISH ||
                            getCurrentFT2Status() == ProgressStatus.OTA_FROM_BOOT_4_FINISH) {

                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(commandResponse.getData(), JsonObject.class);
                        // The reply data must be a JSON object with an is_charging boolean. A
                        // charging cap ends the run with the JSON as error data.
                        if (jsonObject.get("is_charging").getAsBoolean()) { //is in charge
                            updateErrorStatus(ErrorReason.TRY_START_CALIBRATE_IN_CHARGE, jsonObject.toString());
                        } else {
                            ProgressStatus progressStatus = ProgressStatus.CHECK_IF_CAP_IN_CHARGING_BEFORE_CALIBRATE;
                            // false records that the cap was not charging when the check ran.
                            progressStatus.setData(false);
                            updateState(progressStatus);
                        }
                    }
                } else if (commandResponse.getCommand().equals(EnumCommandDevice.SET_PARING_COMMAND.name())) {
                    // Only the first pairing reply after the charge check moves the index to the
                    // calibration group, but SET_PARING is posted for every pairing reply.
                    if (getCurrentFT2Status() == ProgressStatus.CHECK_IF_CAP_IN_CHARGING_BEFORE_CALIBRATE) {
                        incProcessFT2("SET_PARING");
                    }
                    ProgressStatus progressStatus = ProgressStatus.SET_PARING;
                    updateState(progressStatus);
                } else if (commandResponse.getCommand().equals(EnumCommandDevice.MULTI_POINT_OFFSET_CALIBRATION.name())) {
                    if (getCurrentFT2Status() == ProgressStatus.CONNECTION_AFTER_PAIRED) {
                        incProcessFT2("CALIBRATE_CAP");
                        ProgressStatus progressStatus = ProgressStatus.CALIBRATE_CAP;
                        updateState(progressStatus);
                    }
                } else if (commandResponse.getCommand().equals(EnumCommandDevice.DISCONNECT_DEVICE_COMMAND.name())) {
                    ProgressStatus currentFT2Status = getCurrentFT2Status();
                    // The same disconnect command closes three groups, so the current status tells
                    // which one it ended: pairing, calibration or the final return to default. In
                    // any other status the reply is ignored.
                    switch (currentFT2Status) {
                        case SET_PARING:
                            ProgressStatus status = ProgressStatus.DISCONNECT_AFTER_SENT_PARING;
                            updateState(status);
                            break;
                        case CALIBRATE_CAP:
                            ProgressStatus status1 = ProgressStatus.DISCONNECT_AFTER_CALIBRATE;
                            updateState(status1);
                            break;
                        case RETURN_TO_DEFAULT:
                            // A full run ends here. The duration in seconds becomes the result
                            // data, the run log is reported as a success, and scanning and forced
                            // connection are stopped.
                            final long durationProcess = getDuration();
                            ProgressStatus progressStatus = ProgressStatus.FINISH_SUCCESS;
                            progressStatus.setData(durationProcess);
                            updateState(progressStatus);

                            ReportFirebase.reportFirebaseResult(minCalibration, maxCalibration, minSignalRate, maxSignalRate, RSSImin, RSSImax, durationProcess, mMacAddress, mJsonElements,true);
                            killCapConnection();
                            break;
                    }
                } else if (commandResponse.getCommand().equals(EnumCommandDevice.RESET_DEVICE_COMMAND.name())) {
                    ProgressStatus progressStatus = ProgressStatus.RESPONSE_CAP_RESET_CMD;
                    updateState(progressStatus);
                } else if (commandResponse.getCommand().equals(EnumCommandDevice.GET_MULTI_PARAM_CONFIG_COMMAND.name())) {

                    // Read only after the cap's reset log. The reply data is a JSON object whose
                    // result array holds entries with name and data fields.
                    if (getCurrentFT2Status() == ProgressStatus.ON_CAP_RESET_LOG_SUCCESS) {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(commandResponse.getData(), JsonObject.class);

                        try {
                            JSONArray json = new JSONArray(jsonObject.get("result").toString());
                            for (int i = 0; i < json.length(); i++) {

                                if (json.getJSONObject(i).get("name").toString().equals("CALIBRATION_OFFSET")) {
                                    // The flash value is parsed as an integer and compared with
                                    // the offset from the B log. Example: 210 sent and 210 read
                                    // moves the index and posts READ_OFFSET_FROM_FLASH; 210 sent
                                    // and 204 read ends the run with both values in the error
                                    // data.
                                    int dataOffsetRead = Integer.parseInt(json.getJSONObject(i).getString("data"));
                                    boolean isOffsetSameAsWeSent = dataOffsetRead == mOffsetSent;
                                    ProgressStatus progressStatus = ProgressStatus.READ_OFFSET_FROM_FLASH;
                                    progressStatus.setData(dataOffsetRead);

                                    if (isOffsetSameAsWeSent) {
                                        // Last increment of a run, which leaves mIndexProgress
                                        // equal to the size of mProgressArrayList.
                                        incProcessFT2("READING OFFSET FROM FLASH");
                                        updateState(progressStatus);
                                    } else {
                                        final JsonObject jsonObject1 = new JsonObject();
                                        jsonObject1.addProperty("offset_from_cap_flash", dataOffsetRead);
                                        jsonObject1.addProperty("offset_sent_in _calibrate", mOffsetSent);
                                        updateErrorStatus(ErrorReason.FLASH_OFFSET_NOT_WROTE_TO_THE_FLASH, jsonObject1.toString());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            updateErrorStatus(ErrorReason.PARSING_FAIL_WHEN_TRYING_TO_READ_OFFSET_FROM_FLASH, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } else if (commandResponse.getCommand().equals(EnumCommandDevice.RETURN_TO_DEFAULT_FLASH_COMMAND.name())) {
                    // The disconnect reply that follows this status is what finishes the run.
                    updateState(ProgressStatus.RETURN_TO_DEFAULT);
                }
            } else Log.v("ProgressStatus", "command not same mac " + mMacAddress);
        }
    };

    /**
     * Each connection of the tracked cap first turns SCAN and the post-pairing and post-reset
     * disconnect states into their connected form. It then sends the group at mIndexProgress
     * unless the status is one where the cap must not get commands. A disconnect only matters
     * right after the reset command.
     */
    private final ICapConnection iCapConnection = new ICapConnection() {
        @Override
        public void isCapConnect(Map.Entry<String, Boolean> connectEntry) {
            // Any connection event cancels the scan timeout, even a disconnect or one from another
            // address.
            mHandlerTimeout.removeCallbacks(mRunnableTimeout);

            String addressCap = connectEntry.getKey();
            boolean isConnect = connectEntry.getValue();
            Log.v("Interfaces", "ICapConnection " + addressCap + " , " + isConnect);
            if (isConnect && addressCap.equals(mMacAddress)) {
                if (getCurrentFT2Status() == ProgressStatus.SCAN) {
                    updateState(ProgressStatus.CONNECT);
                } else if (getCurrentFT2Status() == ProgressStatus.DISCONNECT_AFTER_SENT_PARING)
                    updateState(ProgressStatus.CONNECTION_AFTER_PAIRED);
                else if (getCurrentFT2Status() == ProgressStatus.DISCONNECT_AFTER_SENT_REST_CMD) {
                    updateState(ProgressStatus.CONNECTION_AFTER_REST_CMD);
                }

                // A reconnect after a finished run only closes the link again.
                if (getCurrentFT2Status() == ProgressStatus.FINISH_SUCCESS) {
                    killCapConnection();
                    return;
                }

                ProgressStatus currentFT2Status = getCurrentFT2Status();
                // In these states the cap must not get step commands. After calibration and after
                // the reset it reports by logs, and during OTA the link belongs to the update.
                if (currentFT2Status == ProgressStatus.DISCONNECT_AFTER_CALIBRATE ||
                        currentFT2Status == ProgressStatus.CONNECTION_AFTER_REST_CMD ||
                        currentFT2Status == ProgressStatus.OTA_2_VERSION_INFO ||
                        currentFT2Status == ProgressStatus.OTA_FROM_BOOT_2_VERSIONS_INFO ||
                        currentFT2Status == ProgressStatus.OTA_3_PROGRESS ||
                        currentFT2Status == ProgressStatus.OTA_FROM_BOOT_3_PROGRESS ||
                        currentFT2Status == ProgressStatus.CAP_STUCK_BOOTLOADER) {
                    Log.v("setDirectCommands", "getCurrentFT2Status()==" + currentFT2Status.name() + " return");
                    return;
                }

                // The group chosen is whatever mIndexProgress points at now, so the index must
                // already have been raised by the reply that ended the previous step.
                Progress progress = mProgressArrayList.get(mIndexProgress);
                ArrayList<SingleCommand> commandArrayList = progress.getCommandArrayList();
                String nameOfProcess = progress.getNameOfProcess();
                setDirectCommands(commandArrayList, nameOfProcess,"isCapConnect");

            } else if (!isConnect && addressCap.equals(mMacAddress)) {
                // Both states count, since the disconnect can arrive before or after the reply to
                // the reset command.
                if (getCurrentFT2Status() == ProgressStatus.RESPONSE_CAP_RESET_CMD || getCurrentFT2Status() == ProgressStatus.SEND_RESET_CMD) {
                    updateState(ProgressStatus.DISCONNECT_AFTER_SENT_REST_CMD); //the cap disconnected after the reset command was sent
                }
            } else Log.v("ProgressStatus", "connect not same mac " + addressCap);
        }
    };
    /**
     * Reads cap logs by event type, in the step the status shows: calibration and signal-rate
     * results after the calibration disconnect, the Z log after the reset reconnect, then charge
     * start, charge stop and button events in that order. Logs from other addresses are ignored.
     */
    private final ICapLogs mICapLog = new ICapLogs() {
        @Override
        public void capLogsUI(Map.Entry<String, ArrayList<DeviceLog>> deviceLogEntry) {
            String addressCap = deviceLogEntry.getKey();
            ArrayList<DeviceLog> deviceLogs = deviceLogEntry.getValue();
            if (addressCap.equals(mMacAddress)) {
                // The status is checked once for the whole batch, so every log in it is read in
                // this branch, even after a B log has already moved the status on.
                if (getCurrentFT2Status() == ProgressStatus.DISCONNECT_AFTER_CALIBRATE) {
                    for (int i = 0; i < deviceLogs.size(); i++) {
                        Log.v("Interfaces", "ICapLogs " + addressCap + " , " + deviceLogs.get(i).getEventDesc());

                        switch (deviceLogs.get(i).getEventType()) {
                            case "B":
                                ProgressStatus progressStatus = ProgressStatus.ON_CALIBRATE_CAP_RES;
                                // Example with min 150 and max 250: offset 204 posts
                                // ON_CALIBRATE_CAP_RES, while 150 or 250 ends with OFFSET_FAIL
                                // because both bounds are excluded. The offset is stored for the
                                // flash check in either case.
                                int offset = deviceLogs.get(i).getExtraData();
                                boolean isCalibrateValid = isCalibrateValid(offset);
                                progressStatus.setData(offset);
                                mOffsetSent = offset;
                                if (isCalibrateValid) {
                                    updateState(progressStatus);
                                } else {
                                    updateErrorStatus(ErrorReason.OFFSET_FAIL, String.valueOf(offset));
                                }
                                break;
                            case "^":
                            case "_":
                                progressStatus = ProgressStatus.ON_SIGNAL_RATE_CAP_RES;
                                int signalRate = deviceLogs.get(i).getExtraData();
                                final boolean isSignalRateValid = isSignalRateValid(signalRate);
                                if (isSignalRateValid) {
                                    final JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("signal_rate_test", true);
                                    jsonObject.addProperty("signal_rate", signalRate);
                                    progressStatus.setData(jsonObject);

                                    // A log earlier in the same batch may already have ended the
                                    // run; then the rest of the batch is dropped without posting.
                                    if (getCurrentFT2Status() == ProgressStatus.ERROR) {
                                        Log.e("ProgressStatus", "Got log " + deviceLogs.get(i).getEventDesc() + ", and we didnt publish that becuse error");
                                        return;
                                    }

                                    updateState(progressStatus);
                                } else {
                                    updateErrorStatus(ErrorReason.SIGNAL_RATE_FAIL, String.valueOf(signalRate));
                                }
                                break;
                            case "E":
                                updateErrorStatus(ErrorReason.NO_VALID_MEASUREMENT, String.valueOf(deviceLogs.get(i).getExtraData()));
                                break;
                            case "Z":
                                updateErrorStatus(ErrorReason.CAP_RESET_LOG, String.valueOf(deviceLogs.get(i).getExtraData()));
                                break;
                        }
                    }
                } else if (getCurrentFT2Status() == ProgressStatus.CONNECTION_AFTER_REST_CMD) {
                    for (int i = 0; i < deviceLogs.size(); i++) {
                        if ("Z".equals(deviceLogs.get(i).getEventType())) {
                            updateState(ProgressStatus.ON_CAP_RESET_LOG_SUCCESS);
                            Progress progress = mProgressArrayList.get(mIndexProgress);
                            ArrayList<SingleCommand> commandArrayList = progress.getCommandArrayList();
                            String nameOfProcess = progress.getNameOfProcess();
                            setDirectCommands(commandArrayList, nameOfProcess,"updateState(ProgressStatus.ON_CAP_RESET_LOG_SUCCESS);");
                        }
                    }
                } else if (getCurrentFT2Status() == ProgressStatus.ON_SIGNAL_RATE_CAP_RES) {
                    for (int i = 0; i < deviceLogs.size(); i++) {
                        // Event type 1 marks the charge start; its time is stored in the
                        // ON_START_CHARGING constant's data and read back at the charge stop.
                        if ("1".equals(deviceLogs.get(i).getEventType())) {
                            ProgressStatus progressStatus = ProgressStatus.ON_START_CHARGING;
                            progressStatus.setData(System.currentTimeMillis());
                            updateState(progressStatus);
                        }
                    }
                } else if (getCurrentFT2Status() == ProgressStatus.ON_START_CHARGING) {
                    for (int i = 0; i < deviceLogs.size(); i++) {
                        if ("2".equals(deviceLogs.get(i).getEventType())) {
                            ProgressStatus progressStatus = ProgressStatus.ON_STOP_CHARGING;
                            final long timeStopCharging = System.currentTimeMillis();
                            final ProgressStatus startChargingProgressStatus = ProgressStatus.ON_START_CHARGING;
                            // The start time comes from the enum constant, which keeps it until
                            // start or reset clears all constants. Example: start at 1,000 ms and
                            // stop at 7,200 ms gives 6,200, at least 5,000, so the step passes; a
                            // stop at 4,000 gives 3,000 and ends the run.
                            final Long timeStartCharging = (Long) startChargingProgressStatus.getData();

                            if (timeStartCharging == null) {
                                updateErrorStatus(ErrorReason.CHARGING_STOP_BEFORE_TIME, "start charging data null");
                            } else if (isChargingDurationValid(timeStartCharging, timeStopCharging)) {
                                progressStatus.setData(true);
                                updateState(progressStatus);

                                // With the vibration group, setVibration leaves the status at
                                // ON_BUTTON_PRESSED, so later G logs are ignored and
                                // onVibrationSuccess carries the run on.
                                if (mIsRCH) {
                                    setVibration();
                                }
                            } else {
                                updateErrorStatus(ErrorReason.CHARGING_STOP_BEFORE_TIME, "duration of charging no valid");
                            }
                        }
                    }
                } else if (getCurrentFT2Status() == ProgressStatus.ON_STOP_CHARGING) {
                    for (int i = 0; i < deviceLogs.size(); i++) {
                        // Without the vibration group, a G log is the button press: its extra data
                        // goes into ON_BUTTON_PRESSED and the reset group is sent.
                        if ("G".equals(deviceLogs.get(i).getEventType())) {
                            int eventValue = deviceLogs.get(i).getExtraData();
                            onBtnPressed(eventValue);
                        }
                    }
                }
            } else
                Log.v("ProgressStatus", "logs not same mac " + addressCap);
        }
    };
    /**
     * Started with handleOtaEnded as its finish action when an OTA reaches 100 percent;
     * removeCallabck is called at each OTA end or error so that a pending action is dropped.
     */
    private final WorkaroundSypressUnpaired mWorkaroundSypressUnpaired = new WorkaroundSypressUnpaired();

    /**
     * Builds the command groups and registers all four SDK listeners, so events reach this object
     * from construction on, before start has set an address.
     */
    public ManagerFT2Process(WIOSmartDevice wioSmartDevice, int minCalibration, int maxCalibration, int minSignalRate, int maxSignalRate, int RSSImin, int RSSImax, Activity activity) {
        this.mWioSmartDevice = wioSmartDevice;
        this.minCalibration = minCalibration;
        this.maxCalibration = maxCalibration;
        this.minSignalRate = minSignalRate;
        this.maxSignalRate = maxSignalRate;
        this.RSSImax = RSSImax;
        this.RSSImin = RSSImin;
        mActivity = activity;
        // Must be set before initProgressList, which reads it to choose the calibration offset and
        // to decide whether the vibration group is added.
        mIsRCH = FactoryTypeProject.getAppType().equals("waterio-2020");
        mRetrySentCommands = new RetrySentCommands(mWioSmartDevice);
        initProgressList();
        listenersWIOSDK();
    }

    public LiveData<ProgressStatus> getStatusLiveData() {
        return mStatusMutableLiveData;
    }

    public ProgressStatus getCurrentFT2Status() {
        return mStatusMutableLiveData.getValue();
    }

    /**
     * Stamps the status with the current group index, appends a STATUS, SCREEN_NAME, INDEX and
     * DATA record to the run log, then publishes it. The callback runs before setValue, so inside
     * onChange getCurrentFT2Status still returns the previous status. ProgressStatus constants are
     * shared, so posting one again overwrites its earlier index.
     */
    public void updateState(ProgressStatus progressStatus) {
        progressStatus.setIndexProgress(mIndexProgress);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("STATUS", progressStatus.name());
        jsonObject.addProperty("SCREEN_NAME", mCallback != null ? mCallback.getScreenText() : "null");
        jsonObject.addProperty("INDEX", progressStatus.getStepProgress());
        jsonObject.addProperty("DATA", progressStatus.getData() != null ? progressStatus.getData().toString() : "null");

        // The log is null after reset, so a status posted before the next start still has an array
        // to go into.
        if (mJsonElements == null) {
            mJsonElements = new JsonArray();
        }

        mJsonElements.add(jsonObject);

        Log.v("sfsad", progressStatus.name());
        // Calls onChange on every status change, so setListener must have been called before the
        // first one.
        mCallback.onChange(progressStatus);
        mStatusMutableLiveData.setValue(progressStatus);
    }

    /**
     * Group order defines the run: info, state and pairing, calibration, optional vibration,
     * reset, then config read and return to default. Without the vibration group there are five
     * groups, 0 to 4; with it there are six, with vibration at 3 and reset at 4. Names of
     * neighbouring groups must differ, or setDirectCommands would skip the second one.
     */
    private void initProgressList() {
        mProgressArrayList.add(new Progress("Cap info", new ArrayList<SingleCommand>() {{
            add(new GetVersionDeviceCommand());
            add(new GetBootVersionDeviceCommand());
            add(new GetHardwareVersionDeviceCommand());
            add(new ClearDataCommand());
        }}));

        mProgressArrayList.add(new Progress("Get state + paring", new ArrayList<SingleCommand>() {{
            add(new GetCapStateCommand());
            add(new SetPairCommand());
            add(new DisconnectDeviceCommand());
        }}));

        SingleCommand singleCommandCalibrateCap;
        // Only with the vibration build is the offset read from shared preferences; otherwise it
        // is a fixed value.
        if (mIsRCH)
            singleCommandCalibrateCap = new SetMultiPointOffsetCalibrationCommand(SharedPrefsHelper.getInstance().getOffsetCalibration());
        else
            singleCommandCalibrateCap = new SetMultiPointOffsetCalibrationCommand(204);

        mProgressArrayList.add(new Progress("Calibrate cap", new ArrayList<SingleCommand>() {{
            add(singleCommandCalibrateCap);
            add(new DisconnectDeviceCommand());
        }}));

        if (mIsRCH) {
            mProgressArrayList.add(new Progress("Start vibration", new ArrayList<SingleCommand>() {{
                add(new StartVibrationCommand(3000));
            }}));
        }

        mProgressArrayList.add(new Progress("Reset", new ArrayList<SingleCommand>() {{
            add(new ResetCapCommand());
            add(new ResetCapCommand());
        }}));

        mProgressArrayList.add(new Progress("Get configs + return default", new ArrayList<SingleCommand>() {{
            // Reads back only the calibration offset, which the config reply handler compares with
            // mOffsetSent.
            add(new GetMultiConfigCommand(new ArrayList<TypeConfig>() {{
                add(new CalibrationOffsetType());
            }}));
            add(new ReturnDefaultFlashCommand());
            add(new DisconnectDeviceCommand());
        }}));
    }

    /**
     * Clears data on every ProgressStatus constant and starts a new run log before anything else,
     * so values from a previous run cannot reach this run's checks. Any pending timeout is removed
     * before a new one is queued, so only one is ever pending. mIndexProgress, mLastNameSent and
     * the OTA flag are cleared only by reset.
     */
    public void start(String mac) {
        for (int i = 0; i < ProgressStatus.values().length; i++) {
            ProgressStatus.values()[i].setData(null);
        }

        this.mMacAddress = mac;
        mJsonElements = new JsonArray();

        mHandlerTimeout.removeCallbacks(mRunnableTimeout);
        mHandlerTimeout.postDelayed(mRunnableTimeout, DURATION_TIME_OUT);

        updateState(ProgressStatus.SCAN);
        // A scan request that does not report SUCCESS goes straight to the error path.
        mWioSmartDevice.startScan(scanRequest -> {
            if (scanRequest != ScanRequest.SUCCESS) {
                updateErrorStatus(ErrorReason.ERROR_SCAN, scanRequest.name());
            }
        });

        // Taken after the scan request, so the reported duration counts from here rather than from
        // the earlier status change.
        mTimestampStartProcess = System.currentTimeMillis();
    }

    /**
     * Readies the object for another start by clearing constant data, group index, last sent name,
     * address, offset, OTA flag, run log and pending timeout. The LiveData keeps its last status,
     * and the cap connection is not touched.
     */
    public void reset() {
        Log.v("ProgressStatus", "reset()");
        for (int i = 0; i < ProgressStatus.values().length; i++) {
            ProgressStatus.values()[i].setData(null);
        }

        mIndexProgress = 0;
        mLastNameSent = "";
        mMacAddress = "";
        mTimestampStartProcess = -1;
        mOffsetSent = null;
        mIsAlreadyStartOTA = false;
        mJsonElements = null;
        mHandlerTimeout.removeCallbacks(mRunnableTimeout);
    }

    /**
     * Stops scanning and forced connection only when the SDK reports scanning as allowed;
     * otherwise it only logs.
     */
    private void killCapConnection() {
        if (mWioSmartDevice.isIsScanningAllow()) {
            Log.v("ProgressStatus", "killCapConnection isIsScanningAllow");
            mWioSmartDevice.stopScan();
            SingletonHandleConnection.getInstance().stopForceConnection();
        } else {
            Log.v("ProgressStatus", "killCapConnection fail!");
        }
    }

    /**
     * Sends a group through RetrySentCommands unless its name equals the last group sent with
     * success. The name is stored only in the result callback, so two calls made before the first
     * result both send. The line argument only labels the logs.
     */
    private void setDirectCommands(ArrayList<SingleCommand> arrayListCommands, String nameOfProcess, String line) {

        if (nameOfProcess.equals(mLastNameSent)) {
            Log.v("setDirectCommands", "already sent this!!, name: " + nameOfProcess + ", index= " + mIndexProgress + " , current state " + getCurrentFT2Status().name() + ", line: "+line);
            return;
        }

        Log.v("setDirectCommands", "before sent, name: " + nameOfProcess + " index= " + mIndexProgress + " , current state " + getCurrentFT2Status().name() + ", line: "+line);
        mRetrySentCommands.setDirectCommands(arrayListCommands, isSent -> {
            Log.v("setDirectCommands", "after sent, name: " + nameOfProcess + " , is sent: " + isSent + ", index= " + mIndexProgress + " , current state " + getCurrentFT2Status().name()+ ", line: "+line);

            if (!isSent) {
                // A failed send while an OTA holds the link is only logged; any other failure ends
                // the run with the command list as data.
                if (isInOTAProgress()){
                    Log.v("setDirectCommands", "isInOTAProgress " + getCurrentFT2Status());
                    Log.e("setDirectCommands", "isInOTAProgress " + getCurrentFT2Status());
                    return;
                }

                updateErrorStatus(ErrorReason.FAIL_SENT_COMMAND, arrayListCommands.toString());

            } else {
                mLastNameSent = nameOfProcess;
            }
        });
    }

    /**
     * True for bootloader entry and for the version-info and progress stages of either OTA kind,
     * but not for their finish stages; this is isCapConnect's skip list without its
     * post-calibration and post-reset states.
     */
    private boolean isInOTAProgress() {
        final ProgressStatus currentFT2Status = getCurrentFT2Status();
        return currentFT2Status == ProgressStatus.CAP_STUCK_BOOTLOADER
                || currentFT2Status == ProgressStatus.OTA_FROM_BOOT_2_VERSIONS_INFO
                || currentFT2Status == ProgressStatus.OTA_FROM_BOOT_3_PROGRESS
                || currentFT2Status == ProgressStatus.OTA_2_VERSION_INFO
                || currentFT2Status == ProgressStatus.OTA_3_PROGRESS;
    }

    /**
     * Ends a run: cancels the timeout, drops the connection and stops command retries, then posts
     * ERROR with the reason, group name, previous status, data, address and duration, and reports
     * the run log as a failure. The report is sent after updateState, so the log it gets already
     * holds the ERROR entry.
     */
    public void updateErrorStatus(ErrorReason errorReason, String data) {
        // After the final increment the index equals the list size, so it is moved back to the
        // last group before the group name lookup. Example: five groups and index 5 becomes 4.
        if (mIndexProgress >= mProgressArrayList.size()) {
            Log.v("ProgressStatus", "fixed index from " + mIndexProgress + ", to " + (mProgressArrayList.size() - 1));
            mIndexProgress = mProgressArrayList.size() - 1;
        }
        mHandlerTimeout.removeCallbacks(mRunnableTimeout);
        killCapConnection();
        mRetrySentCommands.stopRetry();

        final long durationProcess = getDuration();
        Progress progress = mProgressArrayList.get(mIndexProgress);
        ProgressStatus progressStatus = ProgressStatus.ERROR;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ERROR_KEY", errorReason.name());
        jsonObject.addProperty("PROCESS_NAME", progress.getNameOfProcess());
        jsonObject.addProperty("SCREEN_NAME", mCallback != null ? mCallback.getScreenText() : "null");
        // Still the status before the error, because ERROR is posted only below.
        jsonObject.addProperty("CURRENT_STATUS", getCurrentFT2Status().name());
        jsonObject.addProperty("DATA", data);
        jsonObject.addProperty("MAC_ADDRESS", mMacAddress);
        jsonObject.addProperty("DURATION_PROCESS_SEC", durationProcess);

        progressStatus.setData(jsonObject);
        progressStatus.setIndexProgress(mIndexProgress);
        updateState(progressStatus);

        ReportFirebase.reportFirebaseResult(minCalibration, maxCalibration, minSignalRate, maxSignalRate, RSSImin, RSSImax, durationProcess, mMacAddress, mJsonElements, false);
    }

    /**
     * Whole seconds since the run started, truncated: a start at 10,000 ms and a call at 73,500 ms
     * give 63.
     */
    private long getDuration() {
        return (System.currentTimeMillis() - mTimestampStartProcess) / 1000L;
    }

    private void listenersWIOSDK() {
        listenerICapLogs();
        listenerICapConnection();
        listenerICapCommandsResponse();
        listenerICapBootLoader();
    }

    private void listenerICapBootLoader() {
        mWioSmartDevice.registerListenerCapCallbacks(iCapBootLoader);
    }

    private void listenerICapCommandsResponse() {
        mWioSmartDevice.registerListenerCapCallbacks(iCapCommandsResponse);
    }

    private void listenerICapConnection() {
        mWioSmartDevice.registerListenerCapCallbacks(iCapConnection);
    }

    /**
     * Posts the button event, sends the group at the current index, which is the reset group, and
     * then moves the index to the config group, which the Z log after the reset will send.
     * SEND_RESET_CMD is posted after the send call, and the disconnect handler accepts it.
     */
    private void onBtnPressed(int eventValue) {
        ProgressStatus progressStatus = ProgressStatus.ON_BUTTON_PRESSED;
        progressStatus.setData(eventValue);
        updateState(progressStatus);

        Progress progress = mProgressArrayList.get(mIndexProgress);
        ArrayList<SingleCommand> commandArrayList = progress.getCommandArrayList();
        final String name = progress.getNameOfProcess();
        incProcessFT2("ON_BUTTON_PRESSED");
        setDirectCommands(commandArrayList, name,"ON_BUTTON_PRESSED");

        ProgressStatus progressStatus1 = ProgressStatus.SEND_RESET_CMD;
        progressStatus1.setData("Progress name: " + name);
        updateState(progressStatus1);
    }

    /**
     * Used only with the vibration group: sends that group, moves the index to the reset group and
     * ends at ON_BUTTON_PRESSED, which onVibrationSuccess needs before it runs the button step.
     */
    private void setVibration() {
        ProgressStatus progressStatus = ProgressStatus.ON_VIBRATE;
        progressStatus.setData(true);
        updateState(progressStatus);

        Progress progress = mProgressArrayList.get(mIndexProgress);
        ArrayList<SingleCommand> commandArrayList = progress.getCommandArrayList();
        final String name = progress.getNameOfProcess();
        incProcessFT2("ON_VIBRATE");
        setDirectCommands(commandArrayList, name,"ON_VIBRATE");

        ProgressStatus progressStatus1 = ProgressStatus.ON_BUTTON_PRESSED;
        progressStatus1.setData("Progress name: " + name);
        updateState(progressStatus1);
    }

    /**
     * Acts only in ON_BUTTON_PRESSED and passes -1 as the button value; after that the status is
     * SEND_RESET_CMD, so a second call is only logged.
     */
    public void onVibrationSuccess() {
        final ProgressStatus progressStatus = getCurrentFT2Status();
        if (progressStatus == ProgressStatus.ON_BUTTON_PRESSED) {
            Log.v("FT2Vibration", "onVibrationSuccess sent ");
            onBtnPressed(-1);
        } else {
            Log.e("FT2Vibration", "onVibrationSuccess fail " + progressStatus.toString());
        }
    }

    private void listenerICapLogs() {
        mWioSmartDevice.registerListenerCapCallbacks(mICapLog);
    }

    /**
     * Can be reached both from the SDK's end status and from the workaround's action. Each time,
     * it cancels the workaround, copies the new version into READ_CAP_VERSION, posts the finish
     * status of the OTA kind and clears the OTA flag so a later OTA can start.
     */
    private void handleOtaEnded(boolean isFromBootloader, ICapUpgrade iCapUpgrade) {
        mWorkaroundSypressUnpaired.removeCallabck();
        ProgressStatus progressStatus = isFromBootloader ? ProgressStatus.OTA_FROM_BOOT_4_FINISH : ProgressStatus.OTA_4_FINISH;
        updateVersionAfterOTA(isFromBootloader);
        iCapUpgrade.onUpdate(progressStatus);
        mIsAlreadyStartOTA = false;
    }

    /**
     * Takes to_version from the version-info constant of the same OTA kind. JsonElement.toString
     * gives JSON text, so a string version keeps its quotes. If no version info was stored, the
     * lookup throws and the version becomes NONE.
     */
    private void updateVersionAfterOTA(boolean isFromBootloader) {
        String version;
        try {
            version = ((JsonObject) (isFromBootloader ? ProgressStatus.OTA_FROM_BOOT_2_VERSIONS_INFO : ProgressStatus.OTA_2_VERSION_INFO).getData()).get("to_version").toString();
        } catch (Exception e) {
            e.getStackTrace();
            version = "NONE";
        }
        ProgressStatus.READ_CAP_VERSION.setData(version);
    }

    /**
     * Cancels the scan timeout, then maps the SDK's OTA callbacks onto paired statuses: one set
     * for a normal OTA and another for an OTA from the bootloader, chosen by isFromBootloader.
     */
    private void handleOTA(boolean isFromBootloader, ICapUpgrade iCapUpgrade) {
        mHandlerTimeout.removeCallbacks(mRunnableTimeout);
        mWioSmartDevice.startProcessOTA(isFromBootloader, mActivity, false, new ICallbackOTA() {
            @Override
            public void onStatusUpdate(String s, boolean b) {
                // Only a true flag counts as the end; all other status messages are ignored.
                if (b) {
                    handleOtaEnded(isFromBootloader, iCapUpgrade);
                }
            }

            @Override
            public void versionsInfo(String oldVersion, String newVersion) {
                ProgressStatus progressStatus = isFromBootloader ? ProgressStatus.OTA_FROM_BOOT_2_VERSIONS_INFO : ProgressStatus.OTA_2_VERSION_INFO;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("from_version", oldVersion);
                jsonObject.addProperty("to_version", newVersion);

                progressStatus.setData(jsonObject);
                iCapUpgrade.onUpdate(progressStatus);

            }

            @Override
            public void onProgressUpdate(int i) {
                ProgressStatus progressStatus = isFromBootloader ? ProgressStatus.OTA_FROM_BOOT_3_PROGRESS : ProgressStatus.OTA_3_PROGRESS;
                progressStatus.setData(i);
                iCapUpgrade.onUpdate(progressStatus);

                // At 100 percent the workaround is started with handleOtaEnded as its finish
                // action, alongside the SDK's own end status.
                if (i == 100) {
                    mWorkaroundSypressUnpaired.startWorkaround(() -> {
                        Log.v("setDirectCommands","onFinish");
                        handleOtaEnded(isFromBootloader, iCapUpgrade);
                    });
                }
            }

            @Override
            public void onError(String s) {
                mWorkaroundSypressUnpaired.removeCallabck();
                // The error text decides the outcome: text with No available ends with
                // NO_AVAILABLE_VERSION, text with version already exist in any letter case counts
                // as already current, and any other text ends with OTA_FAIL. Only the second test
                // ignores case.
                if (s.contains("No available")) {
                    iCapUpgrade.onError(ErrorReason.NO_AVAILABLE_VERSION, s);
                } else if (s.toLowerCase().contains("version already exist")) {
                    iCapUpgrade.onUpdate(ProgressStatus.CAP_ALREADY_IN_LAST_VERSION);
                } else
                    iCapUpgrade.onError(ErrorReason.OTA_FAIL, s);
                mIsAlreadyStartOTA = false;
            }
        });
    }

    /**
     * The tag is only written to the log.
     */
    private void incProcessFT2(String progressWithTag) {
        mIndexProgress++;
        Log.v("incProcessFT2", "indexProgress = " + mIndexProgress + " ,tag " + progressWithTag);
    }

    private boolean isCalibrateValid(int offset) {
        return offset < maxCalibration && offset > minCalibration;
    }

    private boolean isSignalRateValid(int widthRate) {
        return widthRate < maxSignalRate && widthRate > minSignalRate;
    }

    private boolean isGatoradeCap() {
        return FactoryTypeProject.getAppType().equals("prod-gatorade");
    }

    /**
     * At least 5,000 ms between charge start and stop; exactly 5,000 passes.
     */
    private boolean isChargingDurationValid(long startTime, long endTime) {
        final long diff = endTime - startTime;
        return diff >= 5000;
    }

    public void setListener(Callback callback) {
        mCallback = callback;
    }

    /**
     * onChange gets every status, ERROR included, before the LiveData does; getScreenText supplies
     * the screen name written into each log record and into the error data.
     */
    public interface Callback {
        void onChange(ProgressStatus status);

        String getScreenText();
    }
}
