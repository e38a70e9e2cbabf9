/*
 * Dispatches incoming push data according to its title key. Subclasses supply onWIOMessageReceived
 * and onDeletedMessages, and start is the entry point. Maintenance keys update stored settings,
 * start log or database uploads, or apply device config, then return without notifying the app.
 * The remaining keys, including CLEAR_LOGS_SDK after it clears the logs and any key not listed,
 * are wrapped in a WIOMessage and handed to onWIOMessageReceived. Exceptions are caught and stored
 * as SDK error logs instead of propagating to the caller.
 */
package com.velmerex.water_io_sdk.push.entities;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.utilities.FileUpload;
import com.velmerex.water_io_sdk.network.utilities.FileUploadHydration;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.Map;

public abstract class WIOServerPushImpl {
    private String TAG = WIOServerPushImpl.class.getSimpleName();
    /**
     * Has no case in start's switch, so such a push reaches onWIOMessageReceived with pushType
     * "INIT_SCAN".
     */
    public static final String INIT_SCAN = "INIT_SCAN";
    public static final String REGULAR_NOTIFICATION_KEY = "DEFAULT";
    public static final String NEW_FIRMWARE_KEY = "NEW_FIRMWARE";
    public static final String SET_CAP_CONFIG_KEY = "SET_CAP_CONFIG_KEY";
    public static final String REMINDER_KEY = "REMINDER_KEY";
    public static final String TIPS_ZONE_KEY = "TIPS_ZONE";
    public static final String CHAT_NEW_KEY = "CHAT_NEW_MESSAGE";
    public static final String CHAT_STATUS_UPDATE_KEY = "CHAT_STATUS_UPDATE";
    public static final String MESSAGE_KEY = "MESSAGE_KEY";
    public static final String CLEAR_LOGS_SDK_KEY = "CLEAR_LOGS_SDK";
    public static final String UPLOAD_LOGS_SDK_KEY = "UPLOAD_LOGS_SDK";
    public static final String DELETE_ALL_UPLOAD_LOGS_SDK_KEY = "DELETE_ALL_UPLOAD_LOGS_SDK_KEY";
    public static final String UPLOAD_HYDRATION_LOGS_SDK_KEY = "UPLOAD_HYDRATION_LOGS_SDK_KEY";
    public static final String UPLOAD_LOGS_BY_ROWS_KEY = "UPLOAD_LOGS_BY_ROWS_KEY";
    public static final String UPDATE_MAC_ADDRESS_KEY = "UPDATE_MAC_ADDRESS_KEY";
    public static final String UPLOAD_OBJECT_BOX_DATABASE = "UPLOAD_OBJECT_BOX_DATABASE";

    /**
     * titlePush and bodyPush double as parameters for the maintenance keys, such as a MAC address,
     * a row limit or a version string. A null map or a null key is ignored without any log.
     */
    public void start(Map<String, String> dataPush, Long timestamp, String dataTitleKey, String  dataMessageKey, String titlePush, String bodyPush){

        if(dataPush == null ){
            return;
        }

        if(dataTitleKey == null ){
            return;
        }

        try {
            // Defaults to the raw key; only some cases below replace it with a readable label.
            String notificationPushGUIWithActionType = dataTitleKey;

            switch (dataTitleKey) {
                case UPDATE_MAC_ADDRESS_KEY:
                    //Update config state
                    if(BluetoothAdapter.checkBluetoothAddress(titlePush)){
                        SharedPrefsModuleHelper.getInstance().setMacAddress(titlePush);
                    }

                    if(bodyPush!= null) {
                        SharedPrefsModuleHelper.getInstance().setVersionDevice(bodyPush);
                    }

                    return;
                case DELETE_ALL_UPLOAD_LOGS_SDK_KEY:
                    deleteLogsEvents();

                    return;
                case UPLOAD_LOGS_BY_ROWS_KEY:
                    // A title that is not a number throws NumberFormatException, which the outer
                    // catch records as an error log.
                    uploadSDKLogsFile(Integer.valueOf(titlePush));

                    return;
                case UPLOAD_HYDRATION_LOGS_SDK_KEY:
                    handleUploadHydrationLogs(titlePush, bodyPush);

                    return;
                case UPLOAD_LOGS_SDK_KEY:
                    uploadSDKLogsFile();

                    return;
                case CLEAR_LOGS_SDK_KEY:
                    new SDKLogsRepository().deleteAllLogsSDK();

                    // Uses break instead of return, so the app is still notified after the logs
                    // are cleared.
                    break;
                case REGULAR_NOTIFICATION_KEY:
                    notificationPushGUIWithActionType = "Notification GUI";
                    break;
                case NEW_FIRMWARE_KEY: {
                    notificationPushGUIWithActionType = "New firmware";
                    final SharedPrefsModuleHelper sharedPrefsModuleHelper = SharedPrefsModuleHelper.getInstance();
                    // Marks the device invalid before notifying the app about the new firmware.
                    sharedPrefsModuleHelper.setIsDeviceValid(false);
                    break;
                }
                case TIPS_ZONE_KEY:
                    notificationPushGUIWithActionType = "Tips zone";
                    break;
                case REMINDER_KEY:
                case CHAT_NEW_KEY:
                case CHAT_STATUS_UPDATE_KEY:
                case MESSAGE_KEY:
                    // These keys keep their raw key as pushType and are delivered as they are.
                    break;
                case SET_CAP_CONFIG_KEY:
                    //Do the parse here
                    new ParserConfig(dataPush);
                    return;
                case UPLOAD_OBJECT_BOX_DATABASE:
                    new ObjectBoxDatabaseRead().uploadDB(ModuleApp.getContext().getPackageName());
                    return;
            }

            WIOMessage msg = new WIOMessage();
            msg.setTitle(titlePush);
            msg.setBody(bodyPush);
            msg.setPushType(notificationPushGUIWithActionType);
            // A null timestamp throws while unboxing here, and the outer catch logs it, so no
            // message is delivered.
            msg.setTimeStamp(timestamp);

            // A json_data value that fails to parse is logged here, but the message is still
            // delivered without extra data.
            try {
                String rawData = dataPush.get("json_data");
                msg.setExtraJsonData(new Gson().fromJson(rawData, JsonObject.class));
            } catch (Exception e) {
                SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL,
                        "Crash WIOServerPushImpl: " + e.getMessage(),
                        "",
                        "", "");

                SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                sdkLogsRepository.insert(sdkLog);
                e.getMessage();
                e.getStackTrace();
            }

            // The callback runs on whichever thread called start.
            this.onWIOMessageReceived(ModuleApp.getContext(), msg);
        } catch (Exception e) {
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL,
                    "Crash WIOServerPushImpl: " + e.getMessage(),
                    "",
                    "", "");

            SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
            sdkLogsRepository.insert(sdkLog);
            e.getStackTrace();
        }
    }

    public abstract void onWIOMessageReceived(Context context, WIOMessage message);

    public abstract void onDeletedMessages();

    /**
     * A numeric title wins and is used as a row limit; otherwise a numeric body is used as a start
     * timestamp; otherwise every hydration log is uploaded. For example, title "500" with body
     * "12345" uploads with a limit of 500 and ignores the body.
     */
    private void handleUploadHydrationLogs(String titlePush, String bodyPush) {
        Integer limitRows = null;
        Long dateTimestamp = null;

        try {
            limitRows = Integer.valueOf(titlePush);
        } catch (Exception ignore) {
            ignore.getStackTrace();
        }

        try {
            dateTimestamp = Long.valueOf(bodyPush);
        } catch (Exception ignore) {
            ignore.getStackTrace();
        }

        if(limitRows != null) {
            uploadHydrationLogsFileWithLimitAmount(limitRows);
        }
        else if(dateTimestamp != null) {
            uploadHydrationLogsFileFromDate(dateTimestamp);
        }
        else {
            uploadAllHydrationLogsFile();
        }
    }

    private void uploadHydrationLogsFileFromDate(Long timestamp) {
        // The completion callback is empty, so the outcome of the upload is not reported back
        // here.
        new FileUploadHydration(timestamp, () -> {}).execute();
    }

    private void uploadAllHydrationLogsFile() {
        new FileUploadHydration(() -> {}).execute();
    }

    private void uploadHydrationLogsFileWithLimitAmount(int rows) {
        new FileUploadHydration(rows, () -> {}).execute();
    }

    private void uploadSDKLogsFile() {
        new FileUpload(true, () -> {}).execute();
    }

    /**
     * limitRows comes from the push title, parsed in start.
     */
    private void uploadSDKLogsFile(int limitRows) {
        new FileUpload(limitRows, () -> {}).execute();
    }

    private void deleteLogsEvents(){

    }
}
