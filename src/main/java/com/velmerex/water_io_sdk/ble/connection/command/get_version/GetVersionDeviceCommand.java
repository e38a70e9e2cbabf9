/*
 * Queries the cap version through the CAP request type. The result is saved, logged and reported
 * to the listener. A cap_version event goes out only when the version differs from the last one
 * reported and a MAC address is stored. The version is then recorded as reported, so repeating the
 * same version does not send another event.
 */
package com.velmerex.water_io_sdk.ble.connection.command.get_version;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.MultiBLE_Events_SDK;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class GetVersionDeviceCommand extends BaseGetVersionCommand {
    private static final String TAG = GetVersionDeviceCommand.class.getSimpleName();

    public GetVersionDeviceCommand() {
        super(VersionType.CAP);
    }

    @Override
    public boolean onCommandResult(byte[] data, String nameCommand) {
        final String version = getVersion(data);

        SharedPrefsModuleHelper.getInstance().setVersionDevice(version);

        mListener.addMessageToFile(new SDKLog(LogsType.SDK_FLOW, "Command get cap version", "", "", version));
        mListener.reportData(version);

        // Both conditions must hold. An unpaired cap, meaning one with an empty MAC list, never
        // sends an event and never updates the last reported version, so its first report after
        // pairing still goes out.
        if (!SharedPrefsModuleHelper.getInstance().getLastCapVersionReport().equals(version) &&
            isPaired())
        {
            mListener.addLogsDevicePlusMacAddress(getBle_events_sdk(version));
            // This is written only after the event is queued, which keeps the comparison above
            // tied to what was actually sent.
            SharedPrefsModuleHelper.getInstance().setLastCapVersionReport(version);
        }
        return true;
    }

    private boolean isPaired() {
        return SharedPrefsModuleHelper.getInstance().getMacAddress().size() > 0;
    }

    /**
     * Builds the event JSON with the version as event_data. The same time and type also go to the
     * constructor. For example, if now is 1,000,000 ms, the event time is 1,002,000.
     */
    private MultiBLE_Events_SDK getBle_events_sdk(String version) {

        // Cap version event time is set 2 sec. ahead of now
        long event_time = System.currentTimeMillis() + 2_000; // event time in milliseconds
        String event_type = "cap_version";
        String event_desc = "";
        String event_source = "cap";
        String event_text = "";

        JsonObject eventDataObj = new JsonObject();
        eventDataObj.addProperty("event_time", event_time);
        eventDataObj.addProperty("event_type", event_type);
        eventDataObj.addProperty("event_desc", event_desc);
        eventDataObj.addProperty("event_data", version);
        eventDataObj.addProperty("event_source", event_source);
        eventDataObj.addProperty("event_text", event_text);

        return new MultiBLE_Events_SDK(eventDataObj, event_time, event_type);
    }

}
