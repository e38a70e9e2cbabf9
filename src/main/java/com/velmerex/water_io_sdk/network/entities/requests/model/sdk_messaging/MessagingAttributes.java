/*
 * Captures a one-time snapshot of the device, app and permission state and sends it as an
 * "attributes" message. The constructor reads every value once, from shared preferences, Build,
 * system services and permission checks, into fields that are then final. Later calls to
 * sentMessage therefore send the values as they were at construction, not current ones.
 * sentMessage turns the fields into JSON through toJson, sends it with AttributesSDK, and stores
 * the same JSON in the SDK log repository.
 */
package com.velmerex.water_io_sdk.network.entities.requests.model.sdk_messaging;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.entities.LocationEvent;
import com.velmerex.water_io_sdk.ble.enums.TriggerReport;
import com.velmerex.water_io_sdk.ble.utilities.GpsUtils;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.AttributesSDK;
import com.velmerex.water_io_sdk.network.enums.DebugLevel;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class MessagingAttributes extends SDK_Messaging {

    @Expose
    private final String app_type;
    @Expose
    private final String os_type;

    @Expose
    private final int utc_offset;
    @Expose
    private final String os_version;
    @Expose
    private final String sdk_version;
    @Expose
    private final String app_version;
    @Expose
    private final String phone_version;

    @Expose
    private final String language_code;

    /**
     * Stays -1 when no last location is stored in preferences; longitude has the same default.
     */
    @Expose
    private double latitude = -1;
    @Expose
    private double longitude = -1;
    @Expose
    private final String timezone;


    /**
     * The -1 initializer is always replaced by the preference value in the constructor.
     */
    @Expose
    private int version_code = -1;

    @Expose
    private final String network;

    @Expose
    private final String ip;

    @Expose
    private final Boolean isBluetoothAllowed;

    @Expose
    private final String phone_model;

    @Expose
    private final String extra_attr1;
    @Expose
    private final String extra_attr2;
    @Expose
    private final String extra_attr3;

    @Expose
    private final Boolean is_permission_notification;
    @Expose
    private final Boolean is_bluetooth_on;

    @Expose
    private final Boolean is_location_on_android;

    @Expose
    private final Boolean is_ignoring_battery_optimizations;


    @Expose
    private final Boolean is_plugged_to_charger;

    @Expose
    private final Boolean is_low_power_mode;

    @Expose
    private final Integer status_battery;

    @Expose
    private final String trigger_event;


    @Expose
    private final String permission_geolocation;


    /**
     * Stays null unless the three-argument constructor is used; sentMessage then uses the
     * AttributesSDK constructor without a callback.
     */
    private AttributesSDK.ICallbackAttributes iCallbackAttributes;


    /**
     * The event time is the construction time, and the debug level is fixed to
     * SERVER_AND_UPLOAD_AS_SINGLE_FILE, which sentMessage handles. The fields are filled in order,
     * and several calls need ModuleApp.getContext() to be usable at this point.
     */
    public MessagingAttributes(String ip, TriggerReport triggerReport) {
        super(System.currentTimeMillis(), DebugLevel.SERVER_AND_UPLOAD_AS_SINGLE_FILE);
        final LocationEvent currentLocation = SharedPrefsModuleHelper.getInstance().getLastLocation();

        app_type = SharedPrefsModuleHelper.getInstance().getAppType();
        os_type = "Android";
        utc_offset = getTimeZoneOffset();
        os_version = String.valueOf(Build.VERSION.SDK_INT);
        sdk_version = "2.0.1.3.0";
        app_version = SharedPrefsModuleHelper.getInstance().getVersionAppName();
        version_code = SharedPrefsModuleHelper.getInstance().getVersionAppCode();
        phone_version = Build.MODEL;
        language_code = getLanguage();
        // With no stored location, latitude and longitude keep their -1 defaults.
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
        }
        timezone = getTimeZone();
        network = SharedPrefsModuleHelper.getInstance().getStatusConnectivity();
        this.ip = ip;
        isBluetoothAllowed = isBluetoothAllowed();
        phone_model = Build.MANUFACTURER;
        // The three extra attributes are always sent as empty strings.
        extra_attr1 = "";
        extra_attr2 = "";
        extra_attr3 = "";
        is_permission_notification = Utils.isNotificationEnable(ModuleApp.getContext());
        is_bluetooth_on = (checkIsNotificationPermissionAllowedAndroid13(ModuleApp.getContext())) && Utils.isBluetoothEnable(ModuleApp.getContext());
        is_location_on_android = isGPSOn();
        is_ignoring_battery_optimizations = isIgnoringBatteryOptimizations();
        is_plugged_to_charger = isChargerPhone();
        is_low_power_mode = isPowerSaveMode();
        status_battery = getBatteryPercentage();
        // The enum constant name is sent, so renaming a TriggerReport constant changes what is
        // sent.
        trigger_event = triggerReport.name();
        permission_geolocation = getStatusOfPermission();

    }

    @NonNull
    public static String getLanguage() {
        // Upper-cases the ISO language code of the default locale, so English gives "EN".
        return java.util.Locale.getDefault().getLanguage().toUpperCase();
    }
    @NonNull
    private String getTimeZone() {
        // The "z" pattern formats the default zone's short name at the current moment, so it can
        // switch between standard and daylight names across the year.
        DateFormat dateFormat = new SimpleDateFormat("z", Locale.getDefault());
        return dateFormat.format(System.currentTimeMillis());
    }

    // Offset of the current time zone in seconds
    private int getTimeZoneOffset() {
        DateFormat dateFormat = new SimpleDateFormat("z", Locale.getDefault());
        TimeZone timeZone = dateFormat.getTimeZone();
        // getOffset returns milliseconds including any daylight shift, and the integer division
        // happens before the float cast, so UTC+2 gives 7200000 / 1000 = 7200, and fractions of a
        // second are dropped.
        float offsetInSeconds = (float) (timeZone.getOffset(System.currentTimeMillis()) / 1000);
        return (int) offsetInSeconds;
    }

    public MessagingAttributes(String ip, TriggerReport triggerReport, AttributesSDK.ICallbackAttributes iCallbackAttributes) {
        // All attributes are collected by the two-argument constructor before the callback is
        // stored.
        this(ip, triggerReport);
        this.iCallbackAttributes = iCallbackAttributes;
    }


    private boolean checkIsNotificationPermissionAllowedAndroid13(Context activity) {
        // Below API 33 this check always passes, so the combined result depends only on the
        // Bluetooth state.
        if (Build.VERSION.SDK_INT < 33) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private String getStatusOfPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both helpers return true when a permission is missing, so "NO" means foreground and
            // background location are both denied. "YES" is returned when both are granted.
            if (requestLocationPermission() && requestBackgroundLocationPermission()) {
                return "NO";
            } else if (!requestLocationPermission() && !requestBackgroundLocationPermission()) {
                return "YES";
            } else if (!requestLocationPermission()) {
                return "NO_BACKGROUND";
            }
            return "YES";
        } else {
            // Before Android Q there is no separate background permission, so either fine or
            // coarse location being granted gives "ALWAYS".
            if (requestLocationPermission()) {
                return "NO";
            }
            return "ALWAYS";
        }
    }

    private boolean isBluetoothAllowed() {
        // Below API 31 there are no runtime Bluetooth permissions, so the result is always true.
        // From API 31 on, either BLUETOOTH_SCAN or BLUETOOTH_CONNECT is enough.
        if (Build.VERSION.SDK_INT < 31) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(ModuleApp.getContext(),
                    Manifest.permission.BLUETOOTH_SCAN) ==
                    PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(ModuleApp.getContext(),
                    Manifest.permission.BLUETOOTH_CONNECT) ==
                    PackageManager.PERMISSION_GRANTED;
        }
    }

    // True when neither fine nor coarse location permission is granted
    private boolean requestLocationPermission() {
        return ContextCompat.checkSelfPermission(ModuleApp.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ModuleApp.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
        ) !=
                PackageManager.PERMISSION_GRANTED;
    }

    private boolean requestBackgroundLocationPermission() {
        // Below Q this is always false, because the version check short-circuits before
        // ACCESS_BACKGROUND_LOCATION is queried.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(ModuleApp.getContext(),
                Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=
                PackageManager.PERMISSION_GRANTED;
    }

    private Boolean isGPSOn() {
        // Reported as on below API 27 without checking GpsUtils.
        if (Build.VERSION.SDK_INT < 27) {
            return true;
        } else
            return GpsUtils.isLocationEnabled(ModuleApp.getContext());
    }

    private boolean isChargerPhone() {
        BatteryManager bm = (BatteryManager) ModuleApp.getContext().getSystemService(Context.BATTERY_SERVICE);
        return bm.isCharging();
    }

    private boolean isIgnoringBatteryOptimizations() {
        // Reported as false below O without asking PowerManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            PowerManager powerManager = (PowerManager) ModuleApp.getContext().getSystemService(Context.POWER_SERVICE);
            return powerManager
                    .isIgnoringBatteryOptimizations(ModuleApp.getContext().getPackageName());
        } else {
            return false;

        }
    }


    public int getBatteryPercentage() {
        Context context = ModuleApp.getContext().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            // On API 21 and up, the capacity property already gives a 0 to 100 percentage.
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {

            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver only reads the current sticky battery broadcast and registers
            // nothing, so nothing needs unregistering.
            Intent batteryStatus = context.registerReceiver(null, iFilter);

            int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

            // Scales the level by the reported maximum, for example level 45 and scale 100 give
            // 0.45, returned as 45.
            double batteryPct = level / (double) scale;

            return (int) (batteryPct * 100);
        }
    }

    private boolean isPowerSaveMode() {
        Context context = ModuleApp.getContext().getApplicationContext();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // The version check comes first, so isPowerSaveMode is never called below Lollipop. There
        // the result is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode();
    }


    @Override
    public void sentMessage() {
        // All three listed debug levels take the same path. Any other level sends nothing and logs
        // nothing.
        switch (getDebugLevel()) {
            case SERVER_AND_UPLOAD_AS_SINGLE_FILE:
            case STORE_FOR_NEXT_TIME:
            case SERVER: {
                // The JSON is built once so that the request and the stored log carry identical
                // content.
                JsonObject jsonObject = toJson();
                if (iCallbackAttributes == null) {
                    new AttributesSDK(jsonObject, System.currentTimeMillis(), "attributes").sendRequest();
                } else {
                    new AttributesSDK(jsonObject, System.currentTimeMillis(), "attributes", iCallbackAttributes).sendRequest();
                }

                // The same JSON is stored locally, framed by "\n\r" on both sides, after the
                // request has been started.
                SDKLog log = new SDKLog(LogsType.ATTRIBUTES_SDK, "attributes SDK", "", "", "", "\n\r" + jsonObject.toString() + "\n\r");
                new SDKLogsRepository().insert(log);
                break;
            }
        }
    }

    private JsonObject toJson() {
        // Properties are added by hand here, not through Gson's @Expose handling, so a new field
        // is only sent if it is also added here. The JSON keys can differ from the field names, as
        // with isBluetoothAllowed.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("event_time", getEvent_time());
        jsonObject.addProperty("app_type", app_type);
        jsonObject.addProperty("utc_offset", utc_offset);
        jsonObject.addProperty("os_type", os_type);
        jsonObject.addProperty("os_version", os_version);
        jsonObject.addProperty("sdk_version", sdk_version);
        jsonObject.addProperty("app_version", app_version);
        jsonObject.addProperty("phone_version", phone_version);
        jsonObject.addProperty("phone_model", phone_model);
        jsonObject.addProperty("ip", ip);
        jsonObject.addProperty("is_permission_bluetooth_ios", isBluetoothAllowed);
        jsonObject.addProperty("language_code", language_code);
        jsonObject.addProperty("latitude", latitude);
        jsonObject.addProperty("longitude", longitude);
        jsonObject.addProperty("timezone", timezone);
        jsonObject.addProperty("version_code", version_code);
        jsonObject.addProperty("network", network);
        jsonObject.addProperty("extra_attr1", extra_attr1);
        jsonObject.addProperty("extra_attr2", extra_attr2);
        jsonObject.addProperty("extra_attr3", extra_attr3);
        jsonObject.addProperty("is_permission_notification", is_permission_notification);
        jsonObject.addProperty("is_bluetooth_on", is_bluetooth_on);
        jsonObject.addProperty("is_location_on_android", is_location_on_android);
        jsonObject.addProperty("is_ignoring_battery_optimizations", is_ignoring_battery_optimizations);
        jsonObject.addProperty("is_plugged_to_charger", is_plugged_to_charger);
        jsonObject.addProperty("is_low_power_mode", is_low_power_mode);
        jsonObject.addProperty("status_battery", status_battery);
        jsonObject.addProperty("trigger_event", trigger_event);
        jsonObject.addProperty("permission_geolocation", permission_geolocation);
        return jsonObject;
    }
}
