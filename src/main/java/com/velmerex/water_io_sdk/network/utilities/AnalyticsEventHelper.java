/*
 * Static factories that fill AnalyticsEvent builders or JSON objects for analytics reports. They
 * cover cap events from DeviceLog records, app start and close, screens, support messages,
 * locations, pings and an app-validity payload. Device-log reports start from
 * getBaseJsonObjectEvent, which sets the device id from the MAC address, source "cap" and the log
 * time. Each report then layers its own data, type and text on top. Most methods return the
 * builder so callers can add fields before serializing; the ping and validity methods return JSON
 * directly.
 */
package com.velmerex.water_io_sdk.network.utilities;

import android.annotation.SuppressLint;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.enums.TimeFormat;
import com.velmerex.water_io_sdk.network.entities.requests.AnalyticsEvent;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnalyticsEventHelper {
    /**
     * Holds no state; every method is static.
     */
    public AnalyticsEventHelper() {
    }

    /**
     * Attached-cap event with fixed type new_attached_cap and data "0", stamped with the current
     * time rather than a time supplied by the caller.
     */
    public static AnalyticsEvent.Builder getJsonAttachCap(String idCap, String additional_data){
        AnalyticsEvent.Builder builder = new AnalyticsEvent.Builder()
                .setDeviceID(idCap)
                .setAdditionalData(additional_data)
                .setData("0")
                .setType("new_attached_cap")
                .setText("Cap connected successfully")
                .setSource("cap")
                .setTime(System.currentTimeMillis());
        return builder;
    }

    /**
     * Ping body that carries only the given time; every other field is left as the builder
     * defaults it.
     */
    public static JsonObject getJsonPing(long timeStamp) {
        JsonObject analyticsEvent = new AnalyticsEvent.Builder()
                .setTime(timeStamp)
                .toJson();
        return analyticsEvent;
    }

    /**
     * Formats epoch milliseconds with the TimeFormat pattern in the US locale and the default time
     * zone; a new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    public static String getTimeAsString(long timeStamp, TimeFormat format){
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(format.getVal(), Locale.US);
        Date date = new Date(timeStamp);
        return formatter.format(date);
    }

    /**
     * Ping with a message; the same timestamp is also put into additional data as a formatted
     * string from getTimeAsString.
     */
    public static JsonObject getJsonPing(long timeStamp, String message) {
        JsonObject analyticsEvent = new AnalyticsEvent.Builder()
                .setTime(timeStamp)
                .setData(message)
                .setAdditionalData(getTimeAsString(timeStamp, TimeFormat.FULL_DATE_WITH_TIME_AND_SECONCD_2))
                .toJson();
        return analyticsEvent;
    }


    /**
     * Shared base for every DeviceLog report. The result of build() is assigned to an
     * AnalyticsEvent.Builder, and callers keep chaining setters on that returned object.
     */
    private static AnalyticsEvent.Builder getBaseJsonObjectEvent(DeviceLog deviceLog) {
        AnalyticsEvent.Builder analyticsEvent = new AnalyticsEvent.Builder()
                .setDeviceID(deviceLog.getMacAddress())
                .setSource("cap")
                .setTime(deviceLog.getTimeStamp())
                .build();
        return analyticsEvent;
    }
    /**
     * Closed cap sends data "0" and opened cap sends data "1", both under type cap.
     */
    public static AnalyticsEvent.Builder reportCloseCapLogEvent(DeviceLog deviceLog) {
        AnalyticsEvent.Builder analyticsBuilder = getBaseJsonObjectEvent(deviceLog);
        analyticsBuilder.setData("0")
                .setType("cap")
                .setText("Closed cap");
        return analyticsBuilder;
    }

    public static AnalyticsEvent.Builder reportOpenCapLogEvent(DeviceLog deviceLog) {
        AnalyticsEvent.Builder analyticsBuilder = getBaseJsonObjectEvent(deviceLog);
        analyticsBuilder.setData("1")
                .setType("cap")
                .setText("Opened cap");
        return analyticsBuilder;
    }

    /**
     * Additional data is E when estimated and A otherwise. Data and text both carry extraData2,
     * e.g. "250" gives the text "Measure 250 ml".
     */
    public static AnalyticsEvent.Builder reportMeasurementLogEvent(DeviceLog deviceLog, boolean isEstimated) {
        AnalyticsEvent.Builder analyticsBuilder = getBaseJsonObjectEvent(deviceLog);
        analyticsBuilder.setAdditionalData(isEstimated ? "E" : "A")
                .setData(deviceLog.getExtraData2())
                .setType("measurement")
                .setText("Measure " + deviceLog.getExtraData2() + " ml");
        return analyticsBuilder;
    }

    /**
     * Pre-reminder and reminder share data "1" and differ only in type and text.
     */
    public static AnalyticsEvent.Builder reportReminderCapLogEvent(DeviceLog deviceLog, boolean isPreReminder) {
        AnalyticsEvent.Builder analyticsBuilder = getBaseJsonObjectEvent(deviceLog);
        analyticsBuilder.setData("1")
                .setType(isPreReminder ? "pre_reminder" : "reminder")
                .setText(isPreReminder ? "Pre_reminder" : "Reminder");
        return analyticsBuilder;
    }

    /**
     * Validity payload: the bootloader, hardware and cap versions of the stored device plus the
     * app version, with no time or type set.
     */
    public static JsonObject getJsonIsValidApp() {
        AnalyticsEvent.Builder analyticsBuilder = new AnalyticsEvent.Builder()
                .setBootloaderVersion(SharedPrefsModuleHelper.getInstance().getBootVersionDevice())
                .setHardware_version(SharedPrefsModuleHelper.getInstance().getHardwareVersionDevice())
                .setCapVersion(SharedPrefsModuleHelper.getInstance().getVersionDevice());

        setAppVersion(analyticsBuilder);

        return analyticsBuilder.toJson();
    }

    /**
     * Prefixes the stored app version name with "Android-"; used by both the validity and the
     * support payloads.
     */
    private static void setAppVersion(AnalyticsEvent.Builder analyticsBuilder) {
       analyticsBuilder.setAppVersion("Android-" + SharedPrefsModuleHelper.getInstance().getVersionAppName());
    }

    public static AnalyticsEvent.Builder getJsonScreenApp(String screenName, long timeStamp) {
        AnalyticsEvent.Builder analyticsBuilder = new AnalyticsEvent.Builder()
                .setScreen(screenName)
                .setTime(timeStamp);
        return analyticsBuilder;
    }

    public static AnalyticsEvent.Builder getJsonSupport(String message, long timeStamp) {
        AnalyticsEvent.Builder analyticsBuilder = new AnalyticsEvent.Builder();
        analyticsBuilder.setMessage(message)
                .setTime(timeStamp)
                .setType("support_message")
                .setText("send message");

        setAppVersion(analyticsBuilder);
        return analyticsBuilder;
    }

    /**
     * Takes lat before lng but sets longitude first; reportLocation builds the same fields without
     * the GPS source.
     */
    public static AnalyticsEvent.Builder getJsonLocationApp(long timeStamp, double lat, double lng) {
        AnalyticsEvent.Builder analyticsBuilder = new AnalyticsEvent.Builder()
                .setTime(timeStamp)
                .setSource("GPS")
                .setLongitude(lng)
                .setLatitude(lat);
        return analyticsBuilder;
    }

    /**
     * isStart=true gives type start_application and text "Start application"; false gives
     * close_application and "Close application". The version argument goes into additional data
     * with an "Android-" prefix.
     */
    public static AnalyticsEvent.Builder getJsonStateApp(boolean isStart, String version) {
        String startString = isStart ? "Start" : "Close";
        AnalyticsEvent.Builder analyticsBuilder = new AnalyticsEvent.Builder()
                .setData("0")
                .setTime(System.currentTimeMillis())
                .setType(startString.toLowerCase() + "_application")
                .setText(startString + " application")
                .setSource("app")
                .setAdditionalData("Android-" + version);
        return analyticsBuilder;
    }

    /**
     * This report and the ones below, except the voltage report, carry only the base fields: no
     * type, text or data is added. They differ only by the DeviceLog passed in.
     */
    public static AnalyticsEvent.Builder reportOpenTopCapLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    public static AnalyticsEvent.Builder reportCloseTopCapLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    public static AnalyticsEvent.Builder reportConnectLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    public static AnalyticsEvent.Builder reportDisconnectLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    /**
     * Battery report whose data is the log's measurement turned to text with String.valueOf.
     */
    public static AnalyticsEvent.Builder reportVoltageLogEvent(DeviceLog deviceLog) {
        AnalyticsEvent.Builder analyticsBuilder = getBaseJsonObjectEvent(deviceLog);
        analyticsBuilder
                .setText("battery")
                .setType("battery")
                .setData(String.valueOf(deviceLog.getMeasurement()));
        return analyticsBuilder;
    }

    public static AnalyticsEvent.Builder reportTemperatureLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    public static AnalyticsEvent.Builder reportResetDeviceLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    public static AnalyticsEvent.Builder reportShockLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    public static AnalyticsEvent.Builder reportHumidityLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    public static AnalyticsEvent.Builder reportVacuumLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    public static AnalyticsEvent.Builder reportStartShakeLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    public static AnalyticsEvent.Builder reportStopShakeLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    public static AnalyticsEvent.Builder reportStartTiltLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    public static AnalyticsEvent.Builder reportStopTiltLogEvent(DeviceLog deviceLog) {
        return getBaseJsonObjectEvent(deviceLog);
    }

    /**
     * Location without a source, unlike getJsonLocationApp, which also sets GPS.
     */
    public static AnalyticsEvent.Builder reportLocation(long timeStamp, double latitude, double longitude) {
        AnalyticsEvent.Builder analyticsBuilder = new AnalyticsEvent.Builder()
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setTime(timeStamp);
        return analyticsBuilder;
    }

}
