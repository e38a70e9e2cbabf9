/*
 * Applies a remote device-configuration push to the paired device over Bluetooth. The constructor
 * stores the push map and immediately runs init, so creating the object performs the whole job.
 * init first checks the push's mac_address against the first stored MAC. On a mismatch it sends a
 * failed analytics report and an error log, then stops. Otherwise it parses json_data into
 * settings objects and posts a job to the main looper. That job hands the connection singleton one
 * multi-setting write followed by a disconnect, then reports whether the singleton accepted them.
 */
package com.velmerex.water_io_sdk.push.entities;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.connection.command.DisconnectDeviceCommand;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.SetMultiConfigCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.CalibrationOffsetType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.DailyGoalType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.EnableLedOpenCloseType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.EndTimeType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.ReminderLedsPatternType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.StartTimeType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.TimeZoneType;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.TypeConfig;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserConfig {

    /**
     * Holds the raw push data; it is read only by init.
     */
    private final Map<String, String> mDataPush;

    /**
     * Any parsing exception from init propagates out of this constructor, so a caller sees the
     * push as failed and no commands are queued.
     */
    public ParserConfig(Map<String, String> dataPush) throws Exception {
        mDataPush = dataPush;
        init();
    }

    //Extract the data from the push received and pass it to to the BLE connection singleton
    private void init() throws Exception {
        // Expected to be a JSON array of objects, each with cmd_name and value.
        final String jsonData = mDataPush.get("json_data");
        final String incomingMacAddress = mDataPush.get("mac_address");
        // Only the first stored MAC is compared; a user with several stored MACs matches only on
        // that one.
        final String macAddress = SharedPrefsModuleHelper.getInstance().getMacAddress().get(0);

        // Plain case-sensitive string equality, so "aa:bb:cc:dd:ee:ff" does not match
        // "AA:BB:CC:DD:EE:FF" and the push is rejected.
        if(!incomingMacAddress.equals(macAddress)){
            final JsonObject errorBody = new JsonObject();
            errorBody.addProperty("error_msg", "diff mac address");
            errorBody.addProperty("mac_address_to_config", incomingMacAddress);
            errorBody.addProperty("mac_address_of_user", macAddress);

            // The error body is wrapped in an array so that reportFirebaseResponse can record it
            // under commands_sent, just as it records the real command list, with cap_res false.
            final JSONArray array = new JSONArray();
            array.put(errorBody);
            reportFirebaseResponse(false, array, macAddress);

            //report the error
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL,
                    "Remote config fail",
                    "",
                    "Diff mac address",
                    incomingMacAddress,
                    macAddress);

            // The log type name is lowercased for the dashboard, so ERROR_GENERAL is sent as
            // "error_general".
            new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), LogsType.ERROR_GENERAL.name().toLowerCase()).sendRequest();

            // Returns before json_data is parsed, so nothing is sent to the device for a foreign
            // MAC.
            return;
        }

        // Throws if json_data is not a JSON array; the exception leaves init before anything is
        // queued.
        final JSONArray jsonArray = new JSONArray(jsonData);

        ArrayList<TypeConfig> configs = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            final String cmd_name = jsonObject.getString("cmd_name");
            // A missing cmd_name or value throws, and the whole push is abandoned, including
            // entries already parsed.
            final Integer value = jsonObject.getInt("value");

            // Names that are not recognised are dropped silently. They are still listed in the
            // commands_sent report, because the raw jsonArray is what gets reported.
            appendToConfig(configs, cmd_name, value);
        }

        //Execute singleton with main thread
        new Handler(Looper.getMainLooper()).post(() -> {
            //HERE DO THE MAIN THREAD CODE
            ArrayList<SingleCommand> commands = new ArrayList<>();
            // All settings go in a single write, placed before the disconnect so the device is
            // configured before the link is released.
            commands.add(new SetMultiConfigCommand(configs));
            commands.add(new DisconnectDeviceCommand());

            // Runs on the main thread because it sits inside the posted job, so the success report
            // is also sent from the main thread, after the constructor has already returned.
            boolean isSetDirectCommandSuccessful = SingletonHandleConnection.getInstance().setDirectCommands(commands);
            reportFirebaseResponse(isSetDirectCommandSuccessful, jsonArray, macAddress);
        });
    }

    /**
     * Sends a "cap_config_response" analytics event. It carries the success flag, the commands as
     * one JSON string, the current time, the user's stored MAC (not the incoming one) and the
     * stored device version.
     */
    private void reportFirebaseResponse(boolean isSetDirectCommandSuccessful, JSONArray jsonArray, String macAddress) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("cap_res", isSetDirectCommandSuccessful);
        requestBody.addProperty("commands_sent", jsonArray.toString());
        requestBody.addProperty("event_time", System.currentTimeMillis());
        requestBody.addProperty("mac_address", macAddress);
        requestBody.addProperty("cap_version", SharedPrefsModuleHelper.getInstance().getVersionDevice());

        new WIONetwork.Analytics().genericAnalyticsReport(requestBody, "cap_config_response");
    }

    /**
     * Maps one command name to its settings object. Most names pass the integer through unchanged;
     * ENABLE_LEDS_OPEN_CLOSE turns it into a boolean, and REMINDER_LEDS_PATTERN turns it into a
     * pattern lookup.
     */
    private void appendToConfig(ArrayList<TypeConfig> configs, String configName, Integer value) {
        TypeConfig typeConfig = null;
        switch (configName) {
            case "END_TIME":
                typeConfig = new EndTimeType(value);
                break;
            case "TIME_ZONE":
                typeConfig = new TimeZoneType(value);
                break;
            case "START_TIME":
                typeConfig = new StartTimeType(value);
                break;
            case "REMINDER_LEDS_PATTERN":
                typeConfig = new ReminderLedsPatternType(ReminderLedsPatternType.ReminderPattern.valueOf(String.valueOf(value)));
                break;
            case "ENABLE_LEDS_OPEN_CLOSE":
                // Only 1 enables; 0, 2 or any other number disables.
                typeConfig = new EnableLedOpenCloseType(value == 1);
                break;
            case "CALIBRATION_OFFSET":
                typeConfig = new CalibrationOffsetType(value);
                break;
            case "DAILY_GOAL":
                typeConfig = new DailyGoalType(value);
                break;
        }

        // typeConfig stays null only when no case matched, so unknown names add nothing.
        if(typeConfig != null){
            configs.add(typeConfig);
        }
    }
}
