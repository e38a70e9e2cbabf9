/*
 * Carries one BLE connection or device event and sends it as JSON through BLE_Events_SDK. The
 * generic constructor normalizes the event type. The DeviceLog constructor builds on it and also
 * fills the op code and values.
 */
package com.velmerex.water_io_sdk.network.entities.requests.model.sdk_messaging;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.BLE_Events_SDK;
import com.velmerex.water_io_sdk.network.enums.DebugLevel;

public class MessagingConnection extends SDK_Messaging {

    @Expose
    private final String event_type;
    @Expose
    private final String event_desc;
    @Expose
    private final String event_data;
    @Expose
    private final String event_source;
    @Expose
    private final String event_text;
    /**
     * Not final, because setDevice_id can replace it after construction, before the message is
     * sent.
     */
    @Expose
    private String device_id;
    @Expose
    private String op_code;

    @Expose
    private Integer value;
    @Expose
    private Integer additional_value;

    public MessagingConnection(long timeStamp, String event_type, String event_desc, String event_data, String event_source, String event_text, String device_id, DebugLevel debugLevel) {
        super(timeStamp, debugLevel);
        // Normalizes the type to lower case with underscores, for example "Device Connected"
        // becomes "device_connected". A null type stays null.
        if (event_type != null)
            this.event_type = event_type.toLowerCase().replaceAll(" ", "_");
        else
            this.event_type = null;
        this.event_desc = event_desc;
        this.event_data = event_data;
        this.event_source = event_source;
        this.event_text = event_text;
        this.device_id = device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public MessagingConnection(DeviceLog deviceLog, String device_id) {
        // The type becomes "log_" plus the log's description and is normalized by the generic
        // constructor, so "Temp Alert" becomes "log_temp_alert". The source is fixed to "cap" and
        // the level to SERVER.
        this(deviceLog.getTimeStamp(), "log_" + deviceLog.getEventDesc(), deviceLog.getEventDesc(), deviceLog.getRAWData(), "cap", deviceLog.getEventDesc(), device_id, DebugLevel.SERVER);
        this.op_code = deviceLog.getEventType();
        this.value = deviceLog.getValue();
        this.additional_value = deviceLog.getAdditionalValue();
    }

    @Override
    public void sentMessage() {
        // Only the three listed debug levels send. Any other level does nothing.
        switch (getDebugLevel()) {
            case SERVER_AND_UPLOAD_AS_SINGLE_FILE:
            case STORE_FOR_NEXT_TIME:
            case SERVER: {
                // The normalized event type is passed alongside the JSON and the event time.
                new BLE_Events_SDK(toJson(), getEvent_time(), event_type).sendRequest();
            }
            break;
        }
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("event_time", getEvent_time());
        jsonObject.addProperty("event_type", event_type);
        jsonObject.addProperty("event_desc", event_desc);
        jsonObject.addProperty("event_data", event_data);
        jsonObject.addProperty("event_source", event_source);
        jsonObject.addProperty("event_text", event_text);
        // When the generic constructor is used, op_code, value and additional_value stay null, and
        // Gson writes them as JSON null.
        jsonObject.addProperty("device_id", device_id);
        jsonObject.addProperty("op_code", op_code);
        jsonObject.addProperty("additional_value", additional_value);
        jsonObject.addProperty("value", value);
        return jsonObject;
    }


}
