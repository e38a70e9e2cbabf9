/*
 * Holds one log event: its creation time in milliseconds, a formatted date string, the event type
 * name, the event data, three free-text extra fields, a payload string and a numeric ID. Both
 * value constructors stamp the current time and derive dateTime from it. toJson and
 * toDashboardJson write the same data under two key schemes, and toString prints a shorter text
 * form.
 */
package com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.utilities.Utils;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;

public class SDKLog {


    /*
     * Payload sent with the log
     */
    private String json;

    /**
     * Unique log ID
     */
    private long mIdLogs;
    /*
     * When Created
     */
    private long timeStamp;
    /*
     * When Created date/time formatted
     */
    private String dateTime;
    /**
     * Holds the name() of the LogsType passed to a constructor, for example "ERROR_GENERAL".
     */
    private String eventType;
    private String eventData;

    /**
     * Extra data field 1
     */
    private String extraData1;
    /**
     * Extra data field 2
     */
    private String extraData2;

    /**
     * Extra data field 3
     */
    private String extraData3;

    /**
     * The payload is set to an empty string rather than null, so the payload key in the JSON
     * output holds "" and not null.
     */
    public SDKLog(LogsType logType,
                  String eventData,
                  String extraData1,
                  String extraData2,
                  String extraData3) {
        // timeStamp has to be assigned before setDateTime() runs, because that method formats
        // timeStamp; in the other order dateTime would be built from 0.
        timeStamp = System.currentTimeMillis();
        eventType = logType.name();
        this.eventData = eventData;
        this.extraData1 = extraData1;
        this.extraData2 = extraData2;
        this.extraData3 = extraData3;
        this.json = "";
        setDateTime();
    }

    public SDKLog(LogsType logType,
                  String eventData,
                  String extraData1,
                  String extraData2,
                  String extraData3,
                  String json) {
        timeStamp = System.currentTimeMillis();
        eventType = logType.name();
        this.eventData = eventData;
        this.extraData1 = extraData1;
        this.extraData2 = extraData2;
        this.extraData3 = extraData3;
        this.json = json;
        setDateTime();
    }

    /**
     * Leaves every field at its default: timeStamp and the ID are 0, the strings are null, and
     * dateTime is not computed.
     */
    public SDKLog() {
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Stores the given text as is, whereas setDateTime() with no arguments recomputes the text
     * from timeStamp.
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getJson() {
        return json;
    }

    public long getIdLogs() {
        return mIdLogs;
    }

    public void setIdLogs(long idLogs) {
        this.mIdLogs = idLogs;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * dateTime is not updated here; call setDateTime() afterwards to keep the two fields matched.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime() {
        this.dateTime = Utils.getDateAsStringFromFile(timeStamp);
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public String getExtraData1() {
        return extraData1;
    }

    public void setExtraData1(String extraData1) {
        this.extraData1 = extraData1;
    }

    public String getExtraData2() {
        return extraData2;
    }

    public void setExtraData2(String extraData2) {
        this.extraData2 = extraData2;
    }

    public String getExtraData3() {
        return extraData3;
    }

    public void setExtraData3(String extraData3) {
        this.extraData3 = extraData3;
    }

    /**
     * Writes every field except the ID; with Gson, a null String field becomes a JSON null under
     * its key.
     */
    public JsonObject toJson() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("event_time", timeStamp);
        jsonObject.addProperty("date_time", dateTime);
        jsonObject.addProperty("event_type", eventType);
        jsonObject.addProperty("event_data", eventData);
        jsonObject.addProperty("extraData1", extraData1);
        jsonObject.addProperty("extraData2", extraData2);
        jsonObject.addProperty("extraData3", extraData3);
        jsonObject.addProperty("payload", this.json );

        return jsonObject;
    }

    /**
     * Renames the extras for the dashboard: extraData1 becomes event_src, extraData2 event_desc
     * and extraData3 payload_response, while the json field is written as payload_sent and
     * date_time is left out. For the repository's error logs, this puts the method label in
     * event_src and the exception message in event_desc.
     */
    public JsonObject toDashboardJson() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("event_time", timeStamp);
        jsonObject.addProperty("event_type", eventType);
        jsonObject.addProperty("event_data", eventData);
        jsonObject.addProperty("event_src", extraData1);
        jsonObject.addProperty("event_desc", extraData2);
        jsonObject.addProperty("payload_response", extraData3);
        jsonObject.addProperty("payload_sent", this.json );

        return jsonObject;
    }

    /**
     * Omits timeStamp and the payload, and ends with two newlines so that concatenated entries are
     * spaced apart.
     */
    @Override
    public String toString() {
        return "SDKLog{" +
                "mIdLogs=" + mIdLogs +
                ", eventType='" + eventType + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", eventData='" + eventData + '\'' +
                ", extraData1='" + extraData1 + '\'' +
                ", extraData2='" + extraData2 + '\'' +
                ", extraData3='" + extraData3 + '\'' +
                '}'+"\n\n";
    }
}
