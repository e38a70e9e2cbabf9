/*
 * Keeps the SDK's settings and device state in one private SharedPreferences file, reached through
 * a lazily built singleton. Tokens, the user id, base URLs and the phone id go to
 * ManagerEncryptionPreferencesRepository; every other value goes to the plain file. On its first
 * build, getInstance also reads the app type, app token and version from the host app's manifest
 * metadata, and later reads (base URLs, phone id, max bottle amount) depend on those values. Most
 * setters write with apply, which is asynchronous. restAllData, the Sync variants and the
 * error-email stamps write with commit. Each getter returns its own default when its key is
 * absent.
 */
package com.velmerex.water_io_sdk.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.connection.procedures.impl.ProcedureFirstConnection;
import com.velmerex.water_io_sdk.ble.connection.procedures.impl.ProcedureReadAllData;
import com.velmerex.water_io_sdk.ble.entities.LocationEvent;
import com.velmerex.water_io_sdk.ble.entities.RssiConfig;
import com.velmerex.water_io_sdk.ble.entities.SettingsDailyUsageTime;
import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.enums.DeviceStatus;
import com.velmerex.water_io_sdk.ble.enums.LogVersion;
import com.velmerex.water_io_sdk.ble.handler_logs.implementation.AllEventImplementation;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.network.entities.requests.model.FirebaseToken;
import com.velmerex.water_io_sdk.network.entities.requests.model.ImageModel;
import com.velmerex.water_io_sdk.network.entities.requests.model.NetworkConfiguration;
import com.velmerex.water_io_sdk.network.entities.requests.model.VerifiedCheckerApp;
import com.velmerex.water_io_sdk.network.enums.BaseCommand;
import com.velmerex.water_io_sdk.network.enums.Connectivity;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationRepo;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.encription.ManagerEncryptionPreferencesRepository;
import com.velmerex.water_io_sdk.storage.prefs.storeSP.StoreDataFactory;
import com.velmerex.water_io_sdk.storage.prefs.storeSP.StoreType;

import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SharedPrefsModuleHelper {

    private final static String PUSH_KEY = "PUSH_KEY";
    /**
     * Name of the private preferences file. Every plain key below lives in this one file, so
     * clearing it in restAllData wipes them all together.
     */
    private final static String APP_SETTINGS = "com.velmerex.water_io_sdk.APP_WATER_IO_SDK_SETTINGS";
    private final static String APP_TYPE_KEY = "APP_TYPE_KEY";
    /**
     * Public because the same key name is used in two stores: the encrypted copy read by
     * getAppToken and the plain entry handled by removeAppToken and getAppTokenTemp.
     */
    public final static String APP_TOKEN_KEY = "APP_TOKEN_KEY";
    private final static String APP_MODE_RUNNING_KEY = "APP_MODE_RUNNING";
    private final static String APP_MODE_KEY = "APP_MODE_KEY";
    private final static String IS_CONNECT_EVERY_ADVERT_KEY = "IS_CONNECT_EVERY_ADVERT_KEY";
    private final static String USER_ID_KEY = "USER_ID";
    private final static String SECURE_USER_ID_KEY = "SECURE_USER_ID";
    private final static String USER_TOKEN_KEY = "APP_USER_TOKEN_KEY";
    private final static String REGISTER_OPTIONS_KEY = "REGISTER_OPTIONS_KEY";
    private final static String IS_DEVICE_VERSION_VALID_KEY =
            "IS_DEVICE_VERSION_VALID_KEY";
    private final static String IS_APP_ALLOWED_RUN_KEY = "IS_APP_ALLOWED_RUN_KEY";
    private final static String VERSION_APP_KEY = "VERSION_APP_KEY";
    private final static String VERSION_CODE_APP_KEY = "VERSION_CODE_APP_KEY";
    private final static String IS_CAP_HAS_RESET_KEY = "IS_CAP_HAS_RESET_KEY";
    private final static String HANDLE_EVENT_KEY = "HANDLE_EVENT_KEY";
    private final static String REMINDER_KEY = "REMINDER_KEY";
    private final static String DEFAULT_PROCEDURE_KEY = "DEFAULT_PROCEDURE_KEY";
    private final static String CONFIG_PROCEDURE_KEY = "CONFIG_PROCEDURE_KEY";
    private final static String LOG_VERSION_KEY = "LOG_VERSION_KEY";
    private final static String FILTER_LAST_EVENT_TO_SHOW_KEY
            = "FILTER_LAST_EVENT_TO_SHOW_KEY";
    private final static String SUPPORT_MULTI_CONNECTION_KEY =
            "SUPPORT_MULTI_CONNECTION_KEY";
    private final static String VERSION_DEVICE_KEY =
            "VERSION_DEVICE_KEY";
    private final static String HOUR_FROM_DAILY_USAGE_TIME =
            "HOUR_FROM_DAILY_USAGE_TIME";
    private final static String HOUR_TO_DAILY_USAGE_TIME =
            "HOUR_TO_DAILY_USAGE_TIME";
    private final static String MINUTES_FROM_DAILY_USAGE_TIME =
            "MINUTES_FROM_DAILY_USAGE_TIME";
    private final static String MINUTES_TO_DAILY_USAGE_TIME =
            "MINUTES_TO_DAILY_USAGE_TIME";
    private final static String TIME_STAMP_DAILY_USAGE_TIME =
            "TIME_STAMP_DAILY_USAGE_TIME";
    private final static String COMMAND_IS_SEND_DAILY_USAGE_TIME =
            "COMMAND_IS_SEND_DAILY_USAGE_TIME";
    private final static String SUPPORT_BEACON_KEY =
            "SUPPORT_BEACON_KEY";
    private final static String PACKAGE_NAME_CLIENT_KEY =
            "PACKAGE_NAME_CLIENT_KEY";
    private final static String PATH_IMAGE_URI_KEY =
            "PATH_IMAGE_URI_KEY";
    private final static String IS_APP_TOKEN_WITH_ACCESS_KEY =
            "IS_APP_TOKEN_WITH_ACCESS_KEY";

    /**
     * These three keys together describe one pending image: its path, when it was stored, and
     * whether it was uploaded. setUriBeforeResizeAndUpload writes all three and
     * getUriBeforeResizeAndUpload reads all three.
     */
    private final static String PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_KEY =
            "PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_KEY";
    private final static String PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_TIME_KEY =
            "PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_TIME_KEY";
    private final static String PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_IS_UPLOADED_KEY =
            "PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_IS_UPLOADED_KEY";

    private final static String CAP_NEW_VERSIONS =
            "CAP_NEW_VERSIONS";
    private final static String CAP_HARDWARE_VERSION_KEY =
            "CAP_HARDWARE_VERSION_KEY";
    private final static String CAP_BOOT_VERSION_KEY =
            "CAP_BOOT_VERSION_KEY";
    private final static String DAILY_USAGE_TIME_WITH_MINUTES =
            "DAILY_USAGE_TIME_WITH_MINUTES";
    private final static String COUNTER_CONNECTIONS_KEY =
            "COUNTER_CONNECTIONS_KEY";
    private final static String IS_USER_VERIFIED_KEY =
            "IS_USER_VERIFIED_KEY";
    private final static String IS_NEW_CHAT_DASHBOARD_KEY =
            "IS_NEW_CHAT_DASHBOARD_KEY";
    private final static String ACCOUNT_VERIFY_BY_KEY =
            "ACCOUNT_VERIFY_BY_KEY";
    private final static String TIME_LAST_LOCATION = "TIME_LAST_LOCATION";
    private final static String LATITUDE_LAST_LOCATION = "LATITUDE_LAST_LOCATION";
    private final static String LONGITUDE_LAST_LOCATION = "LONGITUDE_LAST_LOCATION";
    private final static String FIRE_BASE_APPLICATION_ID = "FIRE_BASE_APPLICATION_ID";
    /**
     * Prefix for the reminder slot keys. The slot index 0, 1 or 2 is appended, so slot 1's hour
     * lives under this prefix followed by 1.
     */
    private final static String REMINDER_HOUR = "REMINDER_HOUR_";
    private final static String REMINDER_MINUTES = "REMINDER_MINUTES_";
    private final static String IS_PRINT_LOGS_KEY = "IS_PRINT_LOGS_KEY";

    private final static String FIREBASE_TOKEN_ID_KEY = "FIREBASE_TOKEN_ID_KEY";
    private final static String FIREBASE_TOKEN_ID_TIME_STAMP_KEY = "FIREBASE_TOKEN_" +
            "ID_TIME_STAMP_KEY";


    private final static String BASE_URL_WATER_IO_API_KEY = "BASE_URL_WATER_IO_API_KEY";
    private final static String BASE_URL_FIREBASE_KEY = "BASE_URL_FIREBASE_KEY";

    private final static String IS_BASE_URL_UPDATED_KEY = "IS_BASE_URL_UPDATED_KEY";
    private final static String MAX_RSSI_KEY = "MAX_RSSI_KEY";
    private final static String MIN_RSSI_KEY = "MIN_RSSI_KEY";
    private final static String IS_RSSI_ON = "IS_RSSI_ON";


    /**
     * Holds the next session id, kept in the range 0 to 255 by getSessionID.
     */
    private final static String SESSION_ID_KEY = "SESSION_ID_KEY";
    private final static String IS_GET_CURRENT_LOCATION_ALLOWED_KEY =
            "IS_GET_CURRENT_LOCATION_ALLOWED_KEY";

    /**
     * Public for the same reason as APP_TOKEN_KEY. It names both the encrypted phone id and a
     * plain entry read by getPhoneDeviceIDTemp.
     */
    public final static String PHONE_DEVICE_ID_KEY = "PHONE_DEVICE_ID_KEY";

    private final static String TEST_MODE_APP = "TEST_MODE_APP";
    private final static String LIST_MAC_ADDRESS = "LIST_MAC_ADDRESS";
    private final static String LAST_TIMESTAMP_FIREBASE_EMAIL_SENT_KEY = "LAST_TIMESTAMP_FIR" +
            "EBASE_EMAIL_SENT_KEY";
    private final static String LAST_TIMESTAMP_API_EMAIL_SENT_KEY = "LAST_TIMESTAMP_API_EMAI" +
            "L_SENT_KEY";
    private final static String LAST_TIMESTAMP_API_EMAIL_SENT_SERVER_CRASH_KEY = "LAST_TIME" +
            "STAMP_API_EMAIL_SENT_SERVER_CRASH_KEY";
    private final static String TIMESTAMP_GET_USER_ID = "TIMESTAMP_GET_USER_ID";
    private final static String STATUS_CONNECTIVITY_KEY = "STATUS_CONNECTIVITY_KEY";
    private final static String SET_TIME_BLINK = "SET_TIME_BLINK";
    private final static String FCM_ENABLE_KEY = "FCM_ENABLE_KEY";
    private final static String IS_REMINDERS_SENT_KEY = "IS_REMINDERS_SENT_KEY";
    private final static String CANCEL_REMINDERS_COMMAND_KEY =
            "CANCEL_REMINDERS_COMMAND_KEY";
    private final static String IS_CANCEL_REMINDERS_SENT_KEY = "IS_CANCEL_REMINDERS_SENT_KEY";
    private final static String OFFSET_CALIBRATION = "OFFSET_CALIBRATION";
    private final static String IS_SERVER_UPDATED_FCM_TOKEN = "IS_SERVER_UPDATED_FCM_TOKEN";
    private final static String LAST_MEASUREMENT_VAL = "LAST_MEASUREMENT_VAL";
    private final static String LAST_MEASUREMENT_TIME = "LAST_MEASUREMENT_TIME";
    private final static String LAST_CHIP_CAP_CONNECTED = "LAST_CHIP_CAP_CONNECTED";
    private final static String FIRE_BASE_FCM_TOKEN = "FIRE_BASE_FCM_TOKEN";
    private final static String FIRST_CONFIG_MISSED = "FIRST_CONFIG_MISSED";
    private final static String MTU_SIZE_SILAB_OTA = "MTU_SIZE_SILAB_OTA";
    private final static String LAST_CRC = "LAST_CRC";

    private final static String IS_NEED_CALL_GET_CONFIGS = "IS_NEED_CALL_GET_CONFIGS";
    private final static String IS_CAP_SUPPORT_CRC = "IS_CAP_SUPPORT_CRC";

    private static final String IS_NEED_FIX_TIMEZONE = "IS_NEED_FIX_TIMEZONE";
    private static final String LAST_CAP_VERSION_REPORTED = "LAST_CAP_VERSION_REPORTED";
    private final static String LOGIC_CAP_VERSION = "LOGIC_CAP_VERSION";



    private static final String TAG = "SharedPrefsModuleHelper";

    private final SharedPreferences mSharedPref;
    /**
     * Guarded by the synchronized getInstance. restAllData sets it back to null, so the next
     * getInstance builds a fresh object and reads the manifest again.
     */
    private static SharedPrefsModuleHelper sInstance;

    private SharedPrefsModuleHelper(Context context) {
        // MODE_PRIVATE keeps the file readable only by the host app's uid.
        mSharedPref = context.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }

    public void all() {
        mSharedPref.getAll();
    }

    /**
     * Besides storing the type, this tells HydrationRepo to recompute its max bottle amount, so a
     * type change and the bottle limit stay in step.
     */
    private void setAppType(String app_type) {
        mSharedPref.edit().putString(APP_TYPE_KEY, app_type).apply();
        HydrationRepo.getInstance().updateMaxBottleAmount(app_type);
    }

    public String getNameClassWIOPushImpl() {
        return mSharedPref.getString(PUSH_KEY, null);
    }

    /**
     * Being synchronized makes the null check and the assignment atomic, so concurrent first
     * callers share one instance.
     */
    public static synchronized SharedPrefsModuleHelper getInstance() {

        if (sInstance == null) {
            // The field is assigned before handleAppReadType runs, because that method writes
            // through sInstance and would otherwise dereference null.
            sInstance = new SharedPrefsModuleHelper(ModuleApp.getContext());
            handleAppReadType(ModuleApp.getContext());

        }

        return sInstance;
    }

    /**
     * Reads the version name and code from PackageInfo, and the app type and token from the
     * manifest meta-data bundle. It stores them through sInstance in a fixed order. Any failure,
     * including the IllegalStateException thrown below for missing meta-data or a null bundle, is
     * caught here. It is printed and logged as an SDKLog, so getInstance still returns an instance
     * whose app type and token may be unset.
     */
    private static void handleAppReadType(Context context) {
        ApplicationInfo ai = null;
        String versionName, app_type, app_token;
        int versionCode;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).versionName;


            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).versionCode;

            Bundle bundle = ai.metaData;
            app_type = bundle.getString("com.velmerex.water_io_sdk.app_type");
            app_token = bundle.getString("com.velmerex.water_io_sdk.app_token");
            // Values are stored only when both meta-data entries exist. If only one is present,
            // neither is stored.
            if (app_token != null && app_type != null) {
                sInstance.setAppType(app_type);
                sInstance.setVersionName(versionName);
                sInstance.setVersionCode(versionCode);
                sInstance.setAppToken(app_token);
                // requireNonNull cannot fail here, since the enclosing check already ensured the
                // token is non-null.
                sInstance.setIsAppTokenWithAccess(Objects.requireNonNull(app_token));
                sInstance.setPackageNameClient(context.getPackageName());
            } else {
                // Thrown only to reach the catch below, which turns it into a logged SDKLog rather
                // than a crash.
                throw new IllegalStateException("Verify you didn't miss APP_TOKEN or APP_TYPE" +
                        " in manifest");
            }
        } catch (Exception e) {
            e.printStackTrace();
            String stackTrace = e.getMessage();
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "SharedPrefsModuleHelper excep" +
                    "tion", "", "function name 'handleAppReadType'", stackTrace);
            new SDKLogsRepository().insert(sdkLog);
        }
    }


    public boolean getIsAppTokenWithAccess() {
        return mSharedPref.getBoolean(IS_APP_TOKEN_WITH_ACCESS_KEY, false);
    }

    /**
     * Stores true only when the token ends with the literal suffix "-access". For example, a token
     * ending in "-access" gives true, and any other ending gives false.
     */
    private void setIsAppTokenWithAccess(String app_token) {
        mSharedPref.edit().putBoolean(IS_APP_TOKEN_WITH_ACCESS_KEY,
                app_token.endsWith("-access")).apply();
    }

    /**
     * StoreDataFactory chooses the writer for the given StoreType. requireNonNull throws
     * NullPointerException if the factory has no writer for that type.
     */
    public void setStoreData(StoreType storeType, Object data, String keyValue) {
        Objects.requireNonNull(StoreDataFactory.getSPStoreData(storeType, data, keyValue, mSharedPref)).
                storeData();

    }

    /**
     * Unlike setStoreData, this does not check the factory result, so an unsupported StoreType
     * ends in a NullPointerException at getData.
     */
    public Object getStoreData(StoreType storeType, String keyValue) {
        return StoreDataFactory.getSPStoreData(storeType, keyValue, mSharedPref).
                getData();
    }


    private void setPackageNameClient(String packageNameClient) {
        mSharedPref.edit().putString(PACKAGE_NAME_CLIENT_KEY, packageNameClient).
                apply();
    }

    public void setIsDeviceValid(boolean isValid) {
        mSharedPref.edit().putBoolean(IS_DEVICE_VERSION_VALID_KEY, isValid).apply();
    }

    public boolean getIsAppAllowedRun() {
        // Defaults to true, so the app counts as allowed until setVerifiedCheckerApp stores a
        // false verdict.
        return mSharedPref.getBoolean(IS_APP_ALLOWED_RUN_KEY, true);
    }

    public void setIsAppAllowedRun(boolean isAppAllowedRun) {
        mSharedPref.edit().putBoolean(IS_APP_ALLOWED_RUN_KEY, isAppAllowedRun).apply();
    }

    public boolean getIsDeviceVersionValid() {
        // Defaults to true in the same way: the device version counts as valid until told
        // otherwise.
        return mSharedPref.getBoolean(IS_DEVICE_VERSION_VALID_KEY, true);
    }

    private void setVersionName(String versionName) {
        mSharedPref.edit().putString(VERSION_APP_KEY, versionName).apply();

    }

    private void setVersionCode(int versionCode) {
        mSharedPref.edit().putInt(VERSION_CODE_APP_KEY, versionCode).apply();
    }

    public String getVersionAppName() {
        return mSharedPref.getString(VERSION_APP_KEY, "");
    }

    public String getPackageNameClient() {
        return mSharedPref.getString(PACKAGE_NAME_CLIENT_KEY, "");
    }

    public int getVersionAppCode() {
        // -1 means handleAppReadType never stored a version code.
        return mSharedPref.getInt(VERSION_CODE_APP_KEY, -1);
    }

    /**
     * Reads the encrypted user id, which setUserId writes. The plain USER_ID_KEY entry is handled
     * separately by getUserIdTemp and removeUserIdTemp.
     */
    public int getUserId() {
        return ManagerEncryptionPreferencesRepository.getInstance()
                .getIntStoredEncryption(SECURE_USER_ID_KEY);
    }

    public int getUserIdTemp() {
        // Reads the plain-text user id entry, with -1 when absent. It is independent of the
        // encrypted copy returned by getUserId.
        return mSharedPref.getInt(USER_ID_KEY, -1);
    }

    public void removeUserIdTemp() {
        mSharedPref.edit().remove(USER_ID_KEY).apply();
    }

    public String getAppType() {
        return mSharedPref.getString(APP_TYPE_KEY, null);
    }

    /**
     * Records when the id was obtained, in the plain file readable through getTimeGetUID, then
     * saves the id itself encrypted.
     */
    public void setUserId(int user_id) {
        mSharedPref.edit().putLong(TIMESTAMP_GET_USER_ID,
                System.currentTimeMillis()).apply();
        ManagerEncryptionPreferencesRepository.getInstance().
                saveIntEncryption(SECURE_USER_ID_KEY, user_id);
    }

    public long getTimeGetUID() {
        // -1 when setUserId has never run.
        return mSharedPref.getLong(TIMESTAMP_GET_USER_ID, -1);
    }

    /**
     * The caller supplies the absolute expiry time in milliseconds. It is kept in plain prefs next
     * to the encrypted token.
     */
    public void setFirebaseTokenId(String firebaseTokenId, long timeStampExpired) {
        ManagerEncryptionPreferencesRepository.getInstance().
                saveEncryption(FIREBASE_TOKEN_ID_KEY, firebaseTokenId);

        mSharedPref.edit().putLong(FIREBASE_TOKEN_ID_TIME_STAMP_KEY, timeStampExpired).
                apply();
    }

    /**
     * Sets the expiry 58 minutes from now. For example, called at time T ms, it stores T plus
     * 3,480,000.
     */
    public void setFirebaseTokenId(String firebaseTokenId) {
        ManagerEncryptionPreferencesRepository.getInstance().
                saveEncryption(FIREBASE_TOKEN_ID_KEY, firebaseTokenId);

        mSharedPref.edit().putLong(FIREBASE_TOKEN_ID_TIME_STAMP_KEY,
                System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(58)).
                apply();
    }

    /**
     * Never returns null. A missing token becomes an empty string and a missing expiry becomes -1,
     * so callers can test for expiry without null checks.
     */
    public FirebaseToken getFirebaseTokenId() {
        String firebaseTokenId = ManagerEncryptionPreferencesRepository.getInstance().
                getStoredEncryption(FIREBASE_TOKEN_ID_KEY);
        if (firebaseTokenId == null) {
            firebaseTokenId = "";
        }
        long firebaseTokenIdTimeStampKey = mSharedPref.getLong(FIREBASE_TOKEN_ID_TIME_STAMP_KEY, -1);
        return new FirebaseToken(firebaseTokenIdTimeStampKey, firebaseTokenId);
    }

    public String getAppToken() {
        // Reads the encrypted copy written during handleAppReadType, not the plain APP_TOKEN_KEY
        // entry.
        return ManagerEncryptionPreferencesRepository.getInstance().
                getStoredEncryption(APP_TOKEN_KEY);
    }

    public boolean isPrintLogs(){
        // Defaults to true, so logs print unless this key is set to false elsewhere.
        return mSharedPref.getBoolean(IS_PRINT_LOGS_KEY, true);
    }

    private void setAppToken(String app_token) {
        ManagerEncryptionPreferencesRepository.getInstance().
                saveEncryption(APP_TOKEN_KEY, app_token);
    }

    /**
     * Stores the list as a JSON array of strings. An empty or absent value makes Gson return null,
     * which becomes an empty list, so callers never get null.
     */
    public List<String> getMacAddress() {
        String macAddressAsJson = mSharedPref.getString(LIST_MAC_ADDRESS, "");
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> macAddressList = new Gson().fromJson(macAddressAsJson, listType);
        if (macAddressList == null) {
            return new ArrayList<>();
        }
        return macAddressList;

    }

    /**
     * Unpairs the device. It empties the MAC list, then resets the device-bound state: the
     * missed-config and reminder-sent flags, the firmware, boot and hardware version strings, the
     * reported-version marker and the logic version. These are reset so the next device starts
     * from defaults.
     */
    public void forgetMacAddress() {
        mSharedPref.edit().putString(LIST_MAC_ADDRESS, "").apply();
        setIsPairedFromBootAndMissedFirstConfig(false);
        setIsRemindersCmdSent(false);
        // This also runs the version-derived flags in setVersionDevice. An empty string leaves
        // both the minutes support flag and the advanced-config flag false.
        setVersionDevice("");
        setBootVersionDevice("");
        setHardwareVersion("");
        setLastCapVersionReport("DEFAULT");
        logicCapVer(0);

    }

    /**
     * Replaces the whole stored list with a one-element list, so a previously stored list is not
     * kept.
     */
    public void setMacAddress(String macAddress) {
        List<String> listMacAddress = new ArrayList<>();
        listMacAddress.add(macAddress);
        this.setMacAddress(listMacAddress);
    }

    public void setMacAddress(List<String> macAddress) {
        String mac_address_as_json = new Gson().toJson(macAddress);
        mSharedPref.edit().putString(LIST_MAC_ADDRESS, mac_address_as_json).apply();
    }

    /**
     * Order matters. The config is read before clear, because clear would erase it. clear uses
     * commit so the wipe is on disk before the config is written back synchronously. The encrypted
     * store is reset too. Dropping sInstance makes the next getInstance rebuild and reread the
     * manifest, but references that callers already hold still point at this object.
     */
    public void restAllData() {
        WIOConfig config = getConfigurationSDK();
        mSharedPref.edit().clear().commit();
        ManagerEncryptionPreferencesRepository.getInstance().resetEncryption();
        // Uses the commit variant so the restored configuration is persisted before the singleton
        // is dropped.
        setConfigurationSDKSync(config);
        sInstance = null;
    }

    public String getUserToken() {
        return ManagerEncryptionPreferencesRepository.getInstance()
                .getStoredEncryption(USER_TOKEN_KEY);
    }

    public void setUserToken(String userToken) {
        ManagerEncryptionPreferencesRepository.getInstance()
                .saveEncryption(USER_TOKEN_KEY, userToken);
    }

    /**
     * A null option is ignored, which leaves any earlier stored value in place. Otherwise
     * VerifiedCheckerApp converts it to its stored form.
     */
    public void setRegisterOption(String registerOption) {
        if (registerOption == null) {
            return;
        }

        mSharedPref.edit().putString(REGISTER_OPTIONS_KEY,
                VerifiedCheckerApp.getRegisterOptionToPref(registerOption)).apply();
    }

    /**
     * Reads the old configuration before any write, so the log and the comparison see the previous
     * values. The firebase URL from getBaseConfiguration already carries the app type and a
     * trailing slash. The new URL is therefore normalised the same way before comparing: for
     * example, base B and app type T become B + T + "/".
     */
    public void setBaseConfiguration(NetworkConfiguration networkConfiguration) {

        NetworkConfiguration networkConfigurationOld = getBaseConfiguration();
        // Each write uses its own editor and apply, so the three values become visible to reads in
        // this process right away even though disk writes are asynchronous.
        mSharedPref.edit().putBoolean(IS_BASE_URL_UPDATED_KEY, networkConfiguration.isBaseUrlUpdated()).apply();
        ManagerEncryptionPreferencesRepository.getInstance()
                .saveEncryption(BASE_URL_FIREBASE_KEY, networkConfiguration.getUrl_firebase());
        ManagerEncryptionPreferencesRepository.getInstance()
                .saveEncryption(BASE_URL_WATER_IO_API_KEY, networkConfiguration.getUrl_server());
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "setBaseConfiguration", "S.P", "New: " +
                networkConfiguration.getDebugInfo(), "Old: " + networkConfigurationOld.getDebugInfo(), "");
        new SDKLogsRepository().insert(sdkLog);


        String urlFireBaseChecker = networkConfiguration.getUrl_firebase() + getAppType() + "/";
        if (!networkConfigurationOld.getUrl_server().equals(networkConfiguration.getUrl_server()) || !networkConfigurationOld.getUrl_firebase().equals(urlFireBaseChecker)) {
            // refresh the services whose base url changed
            new Handler().postDelayed(() -> {
                if (!networkConfigurationOld.getUrl_server().equals(networkConfiguration.getUrl_server()))
                    RestApi.ApiWaterV2.getService().refreshURL("setBaseConfiguration");
                if (!networkConfigurationOld.getUrl_firebase().equals(urlFireBaseChecker)) {
                    RestApi.ApiFirebase.getService().refreshURL();
                }

            }, 1000);
        }


    }

    /**
     * Builds the URLs from the encrypted store, falling back to constants when they are absent.
     * The server fallback is the EU constant when the app type equals "coach2o" and the US
     * constant otherwise. The firebase URL returned always has the app type and "/" appended,
     * which setBaseConfiguration relies on when comparing.
     */
    public NetworkConfiguration getBaseConfiguration() {
        boolean isUpdated = mSharedPref.getBoolean(IS_BASE_URL_UPDATED_KEY, false);

        String url_firebase = ManagerEncryptionPreferencesRepository.getInstance()
                .getStoredEncryption(BASE_URL_FIREBASE_KEY);
        String url_water_io_api = ManagerEncryptionPreferencesRepository.getInstance()
                .getStoredEncryption(BASE_URL_WATER_IO_API_KEY);

        if (url_firebase == null) {
            url_firebase = BaseCommand.BASE_FIRE_BASE_URL.getBaseUrl();
        }
        if (url_water_io_api == null) {
            if (getAppType().equals("coach2o")){
                url_water_io_api = BaseCommand.BASE_EU_WATER_API_V2_URL.getBaseUrl();
            } else{
                url_water_io_api = BaseCommand.BASE_US_WATER_API_V2_URL.getBaseUrl();
            }
        }

        String url_firebase_with_appType = url_firebase + getAppType() + "/";
        return new NetworkConfiguration(url_firebase_with_appType, url_water_io_api, isUpdated);

    }

    /**
     * The app and device verdicts default to true through their getters. The register option is
     * restored only when one was stored, so otherwise the fresh object's default is kept.
     */
    public VerifiedCheckerApp getVerifiedCheckerApp() {
        VerifiedCheckerApp verifiedCheckerApp = new VerifiedCheckerApp();
        verifiedCheckerApp.setApp_valid(getIsAppAllowedRun());
        verifiedCheckerApp.setCap_valid(getIsDeviceVersionValid());
        String registerOption = mSharedPref.getString(REGISTER_OPTIONS_KEY,
                null);
        if (registerOption != null) {
            verifiedCheckerApp.restoreRegisterOption(registerOption);
        }
        return verifiedCheckerApp;
    }

    /**
     * Each value gets its own editor and apply. A reader in this process could briefly see the new
     * on flag alongside the old bounds.
     */
    public void setRssiConfig(boolean isRssiOn, int max_rssi, int min_rssi) {
        mSharedPref.edit().putBoolean(IS_RSSI_ON, isRssiOn).apply();
        mSharedPref.edit().putInt(MAX_RSSI_KEY, max_rssi).apply();
        mSharedPref.edit().putInt(MIN_RSSI_KEY, min_rssi).apply();
    }

    public RssiConfig getRssiConfig() {
        boolean isRssiOn = mSharedPref.getBoolean(IS_RSSI_ON, false);
        // When unset, the stored maximum is -75 and the minimum -40, and the feature is off.
        int max = mSharedPref.getInt(MAX_RSSI_KEY, -75);
        int min = mSharedPref.getInt(MIN_RSSI_KEY, -40);

        return new RssiConfig(max, min, isRssiOn);
    }

    public String getImageUriPath() {
        return mSharedPref.getString(PATH_IMAGE_URI_KEY, null);
    }

    public void setImageUriPath(String imageUriPath) {
        mSharedPref.edit().putString(PATH_IMAGE_URI_KEY, imageUriPath).apply();
    }

    public void setUriBeforeResizeAndUpload(String imageUriPath, boolean isUploaded) {
        mSharedPref.edit().putString(PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_KEY, imageUriPath).apply();
        mSharedPref.edit().putLong(PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_TIME_KEY, System.currentTimeMillis()).apply();
        mSharedPref.edit().putBoolean(PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_IS_UPLOADED_KEY, isUploaded).apply();
    }

    /**
     * Returns the record only while it has a path and is not yet uploaded. After
     * setUriBeforeResizeAndUpload(path, true), it returns null, as it does when nothing was
     * stored.
     */
    public ImageModel getUriBeforeResizeAndUpload() {
        String path = mSharedPref.getString(PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_KEY, null);
        long timestamp = mSharedPref.getLong(PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_TIME_KEY, -1);
        boolean isUploaded = mSharedPref.getBoolean(PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_IS_UPLOADED_KEY, false);
        if (path != null && !isUploaded) {
            return new ImageModel(path, timestamp, isUploaded);
        } else {
            return null;
        }

    }

    public boolean isSupportBeacon() {
        // Defaults to true until setConfigurationSDK writes the configured value.
        return mSharedPref.getBoolean(SUPPORT_BEACON_KEY, true);
    }

    /**
     * Persists each WIOConfig field under its own key with apply. Class choices are stored by
     * class name, and log version and app mode by enum ordinal. The filter map is stored as a JSON
     * list of its keys only. getConfigurationSDK reverses all of this, so any field added here
     * needs a matching read there.
     */
    public void setConfigurationSDK(WIOConfig configurationSDK) {
        String listAsJson = getFilterAsJson(configurationSDK.getMapFilterLastEventToShow());

        mSharedPref.edit().putInt(LOG_VERSION_KEY, configurationSDK.getLogVersion()).apply();
        mSharedPref.edit().putInt(APP_MODE_KEY, configurationSDK.getAppMode()).apply();
        mSharedPref.edit().putString(DEFAULT_PROCEDURE_KEY,
                configurationSDK.getNameClassDefault()).apply();
        mSharedPref.edit().putString(CONFIG_PROCEDURE_KEY,
                configurationSDK.getNameClassConfig()).apply();

        mSharedPref.edit().putString(PUSH_KEY,
                configurationSDK.getNameClassWIOPushImpl()).apply();

        mSharedPref.edit().putString(REMINDER_KEY,
                configurationSDK.getNameClassWIOReminder()).apply();

        mSharedPref.edit().putString(HANDLE_EVENT_KEY,
                configurationSDK.getNameClassHandleEvent()).apply();
        mSharedPref.edit().putString(FILTER_LAST_EVENT_TO_SHOW_KEY, listAsJson).apply();

        //support beacon
        mSharedPref.edit().putBoolean(SUPPORT_BEACON_KEY,
                configurationSDK.isDeviceSupportBeacon()).apply();

        //support multi connection device
        mSharedPref.edit().putBoolean(SUPPORT_MULTI_CONNECTION_KEY,
                configurationSDK.isSupportMultiConnectionDevice()).apply();

        //support getting current location
        mSharedPref.edit().putBoolean(IS_GET_CURRENT_LOCATION_ALLOWED_KEY,
                configurationSDK.isGetCurrentLocationAllowed()).apply();
    }

    /**
     * Same writes as setConfigurationSDK but with commit, so each value is on disk before the
     * method returns. restAllData needs this because it drops the singleton right after.
     */
    public void setConfigurationSDKSync(WIOConfig configurationSDK) {
        String listAsJson = getFilterAsJson(configurationSDK.getMapFilterLastEventToShow());

        mSharedPref.edit().putInt(LOG_VERSION_KEY, configurationSDK.getLogVersion()).
                commit();
        mSharedPref.edit().putInt(APP_MODE_KEY, configurationSDK.getAppMode()).
                commit();
        mSharedPref.edit().putString(DEFAULT_PROCEDURE_KEY,
                configurationSDK.getNameClassDefault()).commit();
        mSharedPref.edit().putString(CONFIG_PROCEDURE_KEY,
                configurationSDK.getNameClassConfig()).commit();

        mSharedPref.edit().putString(PUSH_KEY,
                configurationSDK.getNameClassWIOPushImpl()).commit();

        mSharedPref.edit().putString(REMINDER_KEY,
                configurationSDK.getNameClassWIOReminder()).commit();

        mSharedPref.edit().putString(HANDLE_EVENT_KEY,
                configurationSDK.getNameClassHandleEvent()).commit();
        mSharedPref.edit().putString(FILTER_LAST_EVENT_TO_SHOW_KEY,
                listAsJson).commit();

        //support beacon
        mSharedPref.edit().putBoolean(SUPPORT_BEACON_KEY,
                configurationSDK.isDeviceSupportBeacon()).commit();

        //support multi connection device
        mSharedPref.edit().putBoolean(SUPPORT_MULTI_CONNECTION_KEY,
                configurationSDK.isSupportMultiConnectionDevice()).commit();

        //support getting current location
        mSharedPref.edit().putBoolean(IS_GET_CURRENT_LOCATION_ALLOWED_KEY,
                configurationSDK.isGetCurrentLocationAllowed()).commit();
    }

    /**
     * Keeps only the map's keys, in HashMap iteration order, and drops the values. A null map
     * returns null, and putString with null removes the key, so a later read finds nothing and
     * gets an empty filter list.
     */
    private String getFilterAsJson(HashMap<String, String> mapFilterEventToShow) {
        List<String> listFilterEventToShow = new ArrayList<>();
        String listAsJson = null;
        if (mapFilterEventToShow != null) {
            for (Map.Entry<String, String> entry : mapFilterEventToShow.entrySet()) {
                listFilterEventToShow.add(entry.getKey());
            }
            listAsJson = new Gson().toJson(listFilterEventToShow);
        }

        return listAsJson;
    }


    /**
     * Rebuilds a WIOConfig from stored names. Missing procedure and event class names fall back to
     * the SDK's default classes. Push and reminder classes stay null unless a name was stored. A
     * class that can no longer be loaded becomes null through getTypeClassFromName. The filter
     * list is parsed separately and can reset itself to defaults on failure.
     */
    public WIOConfig getConfigurationSDK() {
        String defaultProcedureName = mSharedPref.getString(DEFAULT_PROCEDURE_KEY,
                ProcedureReadAllData.class.getName());
        String configProcedureName = mSharedPref.getString(CONFIG_PROCEDURE_KEY,
                ProcedureFirstConnection.class.getName());
        String nameClassHandleEvent = mSharedPref.getString(HANDLE_EVENT_KEY,
                AllEventImplementation.class.getName());
        String nameClassWIOPush = mSharedPref.getString(PUSH_KEY,
                null);
        String nameClassReminder = mSharedPref.getString(REMINDER_KEY,
                null);
        LogVersion logVersion = getLogVersion();
        AppMode appMode = getAppMode();

        Class<?> typeResponseProcedure = getTypeClassFromName(configProcedureName);
        Class<?> typeDefaultProcedure = getTypeClassFromName(defaultProcedureName);
        Class<?> typeEventImpl = getTypeClassFromName(nameClassHandleEvent);
        Class wIOServerPushImp = null;
        if (nameClassWIOPush != null) {
            wIOServerPushImp = getTypeClassFromName(nameClassWIOPush);
        }
        Class wIOReminderImp = null;
        if (nameClassReminder != null) {
            wIOReminderImp = getTypeClassFromName(nameClassReminder);
        }


        List<DeviceStatus> listFilterEventToShow = null;
        String jsonListFilterEventToShow =
                mSharedPref.getString(FILTER_LAST_EVENT_TO_SHOW_KEY,
                        "");

        try {
            Type listType = new TypeToken<List<DeviceStatus>>() {
            }.getType();
            // An absent key yields an empty string, which Gson turns into null, so the next check
            // gives an empty list. When Gson cannot map a stored name to a DeviceStatus constant
            // it leaves null elements. In that case the names are read again as raw strings and
            // converted with valueOf, which throws for an unknown name.
            listFilterEventToShow = new Gson().fromJson(jsonListFilterEventToShow,
                    listType);
            // A stored empty JSON list passes this null check, and get(0) then throws, which lands
            // in the catch below.
            if (listFilterEventToShow == null) {
                listFilterEventToShow = new ArrayList<>();
            } else if (listFilterEventToShow.get(0) == null) {
                listFilterEventToShow.clear();
                JsonArray statusNames = JsonParser.parseString(jsonListFilterEventToShow).getAsJsonArray();
                for (int i = 0; i < statusNames.size(); i++) {
                    listFilterEventToShow.add(DeviceStatus.valueOf(statusNames.get(i).getAsString()));
                }
            }

        } catch (Exception e) {
            e.getStackTrace();
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL,
                    "SharedPrefsModuleHelper " +
                            "exception", "getConfigurationSDK", e.getMessage(), "jsonListFilterE" +
                    "ventToShow =" + jsonListFilterEventToShow);

            new SDKLogsRepository().insert(sdkLog);

            // On any parse failure, the filter becomes opened, closed and accurate-measurement
            // events. It is written back with commit, as names produced by getFilterAsJson, so the
            // next read parses cleanly.
            listFilterEventToShow = new ArrayList<>();
            listFilterEventToShow.add(DeviceStatus.OPENED_CAP);
            listFilterEventToShow.add(DeviceStatus.CLOSED_CAP);
            listFilterEventToShow.add(DeviceStatus.MEASUREMENT_ACCURATE);
            HashMap<String, String> mapNameAndOp = new HashMap<>();
            for (int i = 0; i < listFilterEventToShow.size(); i++) {
                mapNameAndOp.put(listFilterEventToShow.get(i).name(),
                        listFilterEventToShow.get(i).getOpCode());
            }

            String listAsJson = getFilterAsJson(mapNameAndOp);

            mSharedPref.edit().putString(FILTER_LAST_EVENT_TO_SHOW_KEY,
                    listAsJson).commit();

        }


        WIOConfig configurationSDK = new WIOConfig()
                .setIsGetCurrentLocationAllowed(isGetCurrentLocationAllowed())
                .setIsDeviceSupportBeacon(isSupportBeacon())
                .setParallelConnectionSupport(isSupportMultiConnectionDevice())
                .setFilterLastEventObserve(listFilterEventToShow)
                //Procedures
                .setFirstProcedureDevice((Class) typeResponseProcedure)
                .setDefaultProcedureDevice((Class) typeDefaultProcedure)
                //logs
                .setLogVersion(logVersion)
                //Event
                .setAppMode(appMode)
                .setWIODeviceEventsImp((Class) typeEventImpl)
                .setWIOServerPushImp(wIOServerPushImp)
                .setWIOReminderImp(wIOReminderImp);

        return configurationSDK;
    }


    public LogVersion getLogVersion() {

        // Stored as an ordinal and indexed straight into values(), so reordering LogVersion
        // constants changes the meaning of stored values. An ordinal beyond the array throws.
        return LogVersion.values()[mSharedPref.getInt(LOG_VERSION_KEY,
                LogVersion.LOG_V1.ordinal())];
    }

    public AppMode getAppMode() {

        // Same ordinal scheme as getLogVersion, read from the key that setConfigurationSDK writes.
        return AppMode.values()[mSharedPref.getInt(APP_MODE_KEY,
                AppMode.FOREGROUND_ONLY.ordinal())];
    }


    /**
     * Returns null when the class cannot be loaded, so callers of getConfigurationSDK may receive
     * a config whose class fields are null.
     */
    private Class<?> getTypeClassFromName(String classNameAsString) {

        Class<?> className = null;
        try {
            className = Class.forName(classNameAsString);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        }

        return className;

    }

    public boolean isSupportMultiConnectionDevice() {

        return mSharedPref.getBoolean(SUPPORT_MULTI_CONNECTION_KEY, false);
    }


    /**
     * Defaults describe a 09:00 to 23:00 window with no change timestamp. The sent flag comes from
     * getDailyUsageAlreadySend, so it shares that key.
     */
    public SettingsDailyUsageTime getSettingsDailyUsageTime() {
        SettingsDailyUsageTime settingsDailyUsageTime = new SettingsDailyUsageTime();
        settingsDailyUsageTime.setFromHour(mSharedPref.getInt(HOUR_FROM_DAILY_USAGE_TIME,
                9));
        settingsDailyUsageTime.setToHour(mSharedPref.getInt(HOUR_TO_DAILY_USAGE_TIME,
                23));
        settingsDailyUsageTime.setFromMinutes(mSharedPref.getInt(MINUTES_FROM_DAILY_USAGE_TIME,
                0));
        settingsDailyUsageTime.setToMinutes(mSharedPref.getInt(MINUTES_TO_DAILY_USAGE_TIME,
                0));
        settingsDailyUsageTime.setTimeStampChange(mSharedPref.getLong(
                TIME_STAMP_DAILY_USAGE_TIME,
                0));

        settingsDailyUsageTime.setCommandAlreadySend(getDailyUsageAlreadySend());

        return settingsDailyUsageTime;
    }

    public void setSettingsDailyUsageTime(SettingsDailyUsageTime settingsDailyUsageTime) {
        // One editor is reused for all six puts. Each apply commits the changes gathered so far,
        // so the last apply leaves all six values stored.
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(HOUR_FROM_DAILY_USAGE_TIME, settingsDailyUsageTime.getFromHour()).
                apply();
        editor.putInt(HOUR_TO_DAILY_USAGE_TIME, settingsDailyUsageTime.getToHour()).apply();
        editor.putInt(MINUTES_FROM_DAILY_USAGE_TIME, settingsDailyUsageTime.getFromMinutes()).
                apply();
        editor.putInt(MINUTES_TO_DAILY_USAGE_TIME, settingsDailyUsageTime.getToMinutes()).
                apply();
        editor.putLong(TIME_STAMP_DAILY_USAGE_TIME, settingsDailyUsageTime.getTimeStampChange()).
                apply();

        editor.putBoolean(COMMAND_IS_SEND_DAILY_USAGE_TIME, settingsDailyUsageTime.isCommandAlreadySend()).
                apply();

    }

    public void setDailyUsageAlreadySend(boolean isCommandAlreadySend) {

        mSharedPref.edit().putBoolean(COMMAND_IS_SEND_DAILY_USAGE_TIME, isCommandAlreadySend).
                apply();
    }

    public boolean getDailyUsageAlreadySend() {

        return mSharedPref.getBoolean(COMMAND_IS_SEND_DAILY_USAGE_TIME, false);

    }

    /**
     * putString with null removes the key, so getVersionDevice then returns "". The derived flags
     * are set only for a non-null version. The minutes flag is true when the string starts with
     * "Vit_". The advanced-config flag is true when its first character is not a digit. For
     * example, "Vit_2" sets both true, "4.1" sets both false, and "" sets both false.
     */
    public void setVersionDevice(String versionCode) {
        mSharedPref.edit().putString(VERSION_DEVICE_KEY, versionCode).
                apply();
        if (versionCode == null) {
            return;
        }
        isSupportDailyUsageMinutes(versionCode.startsWith("Vit_"));
        setISupportAdvConfig(!versionCode.isEmpty() && !versionCode.substring(0, 1).matches("[0-9]"));

    }

    /**
     * Same as setVersionDevice, but the version string itself is written with commit. The derived
     * flags are still written with apply.
     */
    public void setVersionDeviceSync(String versionCode) {
        mSharedPref.edit().putString(VERSION_DEVICE_KEY, versionCode).
                commit();

        if (versionCode == null) {
            return;
        }

        isSupportDailyUsageMinutes(versionCode.startsWith("Vit_"));
        setISupportAdvConfig(!versionCode.isEmpty() && !versionCode.substring(0, 1).matches("[0-9]"));
    }

    public void setBootVersionDevice(String versionCode) {
        mSharedPref.edit().putString(CAP_BOOT_VERSION_KEY, versionCode).
                apply();
    }

    public void setHardwareVersion(String versionCode) {
        mSharedPref.edit().putString(CAP_HARDWARE_VERSION_KEY, versionCode).
                apply();
    }

    private void setISupportAdvConfig(boolean isSupport) {
        mSharedPref.edit().putBoolean(CAP_NEW_VERSIONS, isSupport).
                apply();
    }

    public boolean isSupportAdvConfig() {
        // Defaults to true until a device version has been stored, so code reading it before any
        // connection treats the device as supporting advanced config.
        return mSharedPref.getBoolean(CAP_NEW_VERSIONS, true);
    }


    private void isSupportDailyUsageMinutes(boolean isSupport) {
        mSharedPref.edit().putBoolean(DAILY_USAGE_TIME_WITH_MINUTES, isSupport).
                apply();
    }

    public boolean isSupportDailyUsageMinutes() {
        // Defaults to false until a version starting with "Vit_" is stored.
        return mSharedPref.getBoolean(DAILY_USAGE_TIME_WITH_MINUTES, false);
    }

    public String getVersionDevice() {
        return mSharedPref.getString(VERSION_DEVICE_KEY, "");
    }

    public String getHardwareVersionDevice() {
        return mSharedPref.getString(CAP_HARDWARE_VERSION_KEY, "");
    }

    public String getBootVersionDevice() {
        return mSharedPref.getString(CAP_BOOT_VERSION_KEY, "");
    }

    public int getCounterConnections() {
        return mSharedPref.getInt(COUNTER_CONNECTIONS_KEY, 0);
    }

    /**
     * Overwrites the count with the caller's value. Incrementing is the caller's job.
     */
    public void updateCounterConnections(int counterConnections) {
        mSharedPref.edit().putInt(COUNTER_CONNECTIONS_KEY, counterConnections).apply();
    }

    /**
     * Copies the server verdict into separate keys. The app and device verdicts go through their
     * own setters, so they are read back by getIsAppAllowedRun and getIsDeviceVersionValid.
     */
    public void setVerifiedCheckerApp(VerifiedCheckerApp verifiedCheckerApp) {
        setIsAppAllowedRun(verifiedCheckerApp.isApp_valid());
        setIsDeviceValid(verifiedCheckerApp.isCap_valid());
        mSharedPref.edit().putBoolean(IS_USER_VERIFIED_KEY,
                verifiedCheckerApp.isUser_verified()).
                apply();
        mSharedPref.edit().putBoolean(IS_NEW_CHAT_DASHBOARD_KEY,
                verifiedCheckerApp.is_new_chat_dashboard()).
                apply();
        mSharedPref.edit().putString(ACCOUNT_VERIFY_BY_KEY, verifiedCheckerApp.getAccount_verify_by()).apply();
    }

    /**
     * Coordinates are stored as strings. A missing or unparseable string keeps the -1 fallback. If
     * the timestamp or either coordinate equals -1, the whole location is treated as absent and
     * null is returned.
     */
    public LocationEvent getLastLocation() {

        long timeStamp = mSharedPref.getLong(TIME_LAST_LOCATION, -1);
        double latitude = -1;
        double longitude = -1;
        try {
            latitude = Double.parseDouble(mSharedPref.getString(LATITUDE_LAST_LOCATION, ""));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            longitude = Double.parseDouble(mSharedPref.getString(LONGITUDE_LAST_LOCATION, ""));
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (timeStamp == -1 || latitude == -1 || longitude == -1) {
            return null;
        } else {
            return new LocationEvent(timeStamp, latitude, longitude);
        }


    }

    public void setLastLocation(long timeStamp, double latitude, double longitude) {
        // One editor is reused. Each apply flushes what has been put so far, so all three values
        // end up stored.
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putLong(TIME_LAST_LOCATION, timeStamp).apply();
        editor.putString(LATITUDE_LAST_LOCATION, String.valueOf(latitude)).apply();
        editor.putString(LONGITUDE_LAST_LOCATION, String.valueOf(longitude)).apply();

    }

    public void setFirebaseApplicationId(String fireBaseApplicationId) {
        ManagerEncryptionPreferencesRepository.getInstance()
                .saveEncryption(FIRE_BASE_APPLICATION_ID, fireBaseApplicationId);
    }

    public String getFirebaseApplicationId() {
        return ManagerEncryptionPreferencesRepository.getInstance()
                .getStoredEncryption(FIRE_BASE_APPLICATION_ID);
    }


    /**
     * Stores the ordinal, so stored values depend on the order of AppMode constants.
     */
    public void setAppMode(AppMode appMode) {
        mSharedPref.edit().putInt(APP_MODE_RUNNING_KEY, appMode.ordinal()).apply();
    }

    public void setFCMEnable(boolean isFCMEnable) {
        mSharedPref.edit().putBoolean(FCM_ENABLE_KEY, isFCMEnable).apply();
    }

    public boolean getFCMEnable() {

        // Defaults to true, so push stays enabled until explicitly turned off.
        return mSharedPref.getBoolean(FCM_ENABLE_KEY, true);
    }

    public void setIsRemindersCmdSent(boolean isRemindersCmdSent) {
        mSharedPref.edit().putBoolean(IS_REMINDERS_SENT_KEY, isRemindersCmdSent).
                apply();
    }

    /**
     * Storing a new cancel target marks it as not yet sent, so the next connection knows a cancel
     * is pending.
     */
    public void setCancelRemindersCmd(int cancelReminder) {
        mSharedPref.edit().putInt(CANCEL_REMINDERS_COMMAND_KEY, cancelReminder).
                apply();

        // New cmd to cancel is recive so the new cmd is not sent yet.
        setIsCancelRemindersCmdSent(false);

    }

    /**
     * @return -1 when to cancel item is not exist or the id reminder that was cancel
     */
    public int getCancelRemindersCmd() {
        return mSharedPref.getInt(CANCEL_REMINDERS_COMMAND_KEY, -1);
    }

    public void setIsCancelRemindersCmdSent(boolean isCancelRemindersCmdSent) {
        mSharedPref.edit().putBoolean(IS_CANCEL_REMINDERS_SENT_KEY,
                isCancelRemindersCmdSent).apply();
    }

    public boolean isCancelRemindersCmdSent() {
        // Defaults to true, meaning that with no cancel ever stored there is nothing pending to
        // send.
        return mSharedPref.getBoolean(IS_CANCEL_REMINDERS_SENT_KEY, true);
    }

    public boolean isRemindersCmdSent() {
        return mSharedPref.getBoolean(IS_REMINDERS_SENT_KEY, false);
    }


    /**
     * Always returns three entries. Slots never written, or cleared, come back as hour 0 and
     * minute 0.
     */
    public Reminder[] getRemindersCmdList() {
        Reminder[] reminderConfig = new Reminder[3];

        for (int i = 0; i < 3; i++) {
            int hour = mSharedPref.getInt(REMINDER_HOUR + i, 0);
            int minutes = mSharedPref.getInt(REMINDER_MINUTES + i, 0);
            reminderConfig[i] = new Reminder(hour, minutes);
        }


        return reminderConfig;
    }


    /**
     * Zeroes all three slots and marks the list unsent, so the empty list is pushed to the device
     * on the next connection.
     */
    public void clearRemindersCmd() {
        for (int i = 0; i < 3; i++) {
            mSharedPref.edit().putInt(REMINDER_HOUR + i, 0).apply();
            mSharedPref.edit().putInt(REMINDER_MINUTES + i, 0).apply();
        }

        //The list is clear now so we need to send it to the device next time when connect
        setIsRemindersCmdSent(false);
    }


    /**
     * A null or empty array clears all slots. More than three entries, or any entry out of range,
     * is logged and then thrown as IllegalStateException. Hours run from 0 to 24 inclusive and
     * minutes from 0 to 59.
     */
    public void setRemindersCmd(Reminder[] reminders) {

        if (reminders == null || reminders.length == 0) {
            clearRemindersCmd();
            return;
        }

        if (reminders.length > 3) {
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Illegal state exception", "",
                    "function name 'setRemindersCmd'", "The max " +
                    "list of reminderConfig is 3");
            new SDKLogsRepository().insert(sdkLog);

            throw new IllegalStateException("The max list of reminderConfig is 3");
        }
        // Slots are filled in array order. If validation fails at index i, slots 0 to i-1 already
        // hold the new values while later slots still hold old ones, because each write is applied
        // before the next check.
        int i = 0;
        while (i < reminders.length) {
            int hour = reminders[i].getHour();
            int minutes = reminders[i].getMinutes();
            if (hour < 0 || hour > 24 || minutes < 0 || minutes > 59) {
                SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Illegal state exception", "", "func" +
                        "tion name 'setRemindersCmd'", "The hour reminder" +
                        " should be in the range of 0 to 24, and the minutes reminder should " +
                        "be " +
                        "in the range of 0 to 59");
                new SDKLogsRepository().insert(sdkLog);

                throw new IllegalStateException("The hour reminder " +
                        "should be in the range of 0 to 24, and the minutes reminder should be " +
                        "in the range of 0 to 59");
            }

            mSharedPref.edit().putInt(REMINDER_HOUR + i, hour).apply();
            mSharedPref.edit().putInt(REMINDER_MINUTES + i, minutes).apply();
            i++;
        }
        // Zeroes the slots past the given entries. For example, two reminders fill slots 0 and 1,
        // and this loop sets slot 2 to 0:00.
        while (i < 3) {
            mSharedPref.edit().putInt(REMINDER_HOUR + i, 0).apply();
            mSharedPref.edit().putInt(REMINDER_MINUTES + i, 0).apply();
            i++;
        }

        //New list is awaiting to sent to the device
        setIsRemindersCmdSent(false);
    }

    public String getPhoneDeviceIDTemp() {
        return mSharedPref.getString(PHONE_DEVICE_ID_KEY, null);
    }

    public void removePhoneDeviceIDTemp() {
        mSharedPref.edit().remove(PHONE_DEVICE_ID_KEY).apply();
    }


    public void removeAppToken() {
        // Removes only the plain-text token entry. The encrypted copy read by getAppToken is left
        // untouched.
        mSharedPref.edit().remove(APP_TOKEN_KEY).apply();
    }

    public String getAppTokenTemp() {
        return mSharedPref.getString(APP_TOKEN_KEY, null);
    }

    /**
     * Generates the id on first use and caches it encrypted, so later calls return the same value
     * even if the app type changes afterwards.
     */
    public String getPhoneDeviceID() {
        String deviceID = ManagerEncryptionPreferencesRepository.getInstance()
                .getStoredEncryption(PHONE_DEVICE_ID_KEY);
        if (deviceID == null) {
            deviceID = getDeviceSpecificCode();

            ManagerEncryptionPreferencesRepository.getInstance().saveEncryption(PHONE_DEVICE_ID_KEY,
                    deviceID);
        }

        return deviceID;
    }

    /**
     * Joins the platform ANDROID_ID and the current app type with a hyphen. For example, id A and
     * type T give "A-T".
     */
    private String getDeviceSpecificCode() {
        getTestMode();
        String androidId = Settings.Secure.getString(ModuleApp.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId + "-" + getAppType();


    }

    private boolean getTestMode() {
        return mSharedPref.getBoolean(TEST_MODE_APP, false);
    }


    public void setTestMode(boolean testMode) {
        mSharedPref.edit().putBoolean(TEST_MODE_APP,
                testMode).apply();
    }

    /**
     * True when the stored send time falls on the same calendar day and year as now, in the
     * device's default time zone. The -1 default maps to the epoch, so it counts as not sent on
     * any current date.
     */
    public boolean isAlreadySendFirebaseErrorEmail() {
        long timesStampLastEmailAlreadySent =
                mSharedPref.getLong(LAST_TIMESTAMP_FIREBASE_EMAIL_SENT_KEY, -1);
        Calendar now = Calendar.getInstance();
        Calendar sendDayToSaved = Calendar.getInstance();
        sendDayToSaved.setTimeInMillis(timesStampLastEmailAlreadySent);
        now.setTimeInMillis(System.currentTimeMillis());
        if (sendDayToSaved.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) &&
                sendDayToSaved.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return true;
        }
        return false;
    }

    /**
     * Same day-of-year and year test as the firebase variant, on its own timestamp key.
     */
    public boolean isAlreadySendAPIErrorEmail() {
        long timesStampLastEmailAlreadySent =
                mSharedPref.getLong(LAST_TIMESTAMP_API_EMAIL_SENT_KEY, -1);
        Calendar now = Calendar.getInstance();
        Calendar sendDayToSaved = Calendar.getInstance();
        sendDayToSaved.setTimeInMillis(timesStampLastEmailAlreadySent);
        now.setTimeInMillis(System.currentTimeMillis());
        if (sendDayToSaved.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) &&
                sendDayToSaved.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return true;
        }
        return false;
    }

    /**
     * Same day-of-year and year test, kept separately for server-crash emails so both kinds can be
     * sent on the same day.
     */
    public boolean isAlreadySendAPIErrorEmailServerCrash() {
        long timesStampLastEmailAlreadySent =
                mSharedPref.getLong(LAST_TIMESTAMP_API_EMAIL_SENT_SERVER_CRASH_KEY, -1);
        Calendar now = Calendar.getInstance();
        Calendar sendDayToSaved = Calendar.getInstance();
        sendDayToSaved.setTimeInMillis(timesStampLastEmailAlreadySent);
        now.setTimeInMillis(System.currentTimeMillis());
        if (sendDayToSaved.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) &&
                sendDayToSaved.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return true;
        }
        return false;
    }

    /**
     * Uses commit so the send time is on disk before returning, which keeps a second email from
     * going out on the same day if the process dies.
     */
    public void setIsAlreadySendFirebaseErrorEmail() {
        mSharedPref.edit().putLong(LAST_TIMESTAMP_FIREBASE_EMAIL_SENT_KEY,
                System.currentTimeMillis()).commit();
    }

    public void setIsAlreadySendAPIErrorEmail() {
        mSharedPref.edit().putLong(LAST_TIMESTAMP_API_EMAIL_SENT_KEY,
                System.currentTimeMillis()).commit();
    }

    public void setIsAlreadySendAPIErrorEmailServerCrash() {
        mSharedPref.edit().putLong(LAST_TIMESTAMP_API_EMAIL_SENT_SERVER_CRASH_KEY,
                System.currentTimeMillis()).commit();
    }


    public void setStatusConnectivity(Connectivity connectivity) {
        mSharedPref.edit().putString(STATUS_CONNECTIVITY_KEY, connectivity.name()).apply();
    }

    public String getStatusConnectivity() {
        // Defaults to WIFI's name when nothing was stored. The value is returned as the raw name
        // string, not the enum.
        return mSharedPref.getString(STATUS_CONNECTIVITY_KEY, Connectivity.WIFI.name());
    }

    public void setCapHasReset(boolean isCapHasReset) {
        mSharedPref.edit().putBoolean(IS_CAP_HAS_RESET_KEY, isCapHasReset).apply();
    }

    public boolean isCapHasReset() {
        return mSharedPref.getBoolean(IS_CAP_HAS_RESET_KEY, false);
    }

    /**
     * The stored blink time is used only when the device version is non-empty and starts with a
     * non-digit. That is the same rule that sets the advanced-config flag. Otherwise this returns
     * 1 whatever was stored, and also 1 when nothing was stored.
     */
    public int getTimeBlink() {
        int time = mSharedPref.getInt(SET_TIME_BLINK, 1);
        String version = getInstance().getVersionDevice();
        if (version != null) {
            if (!version.isEmpty() && !version.substring(0, 1).matches("[0-9]")) {
                return time;
            }
        }

        return 1;
    }

    public void setTimeBlink(int timeInSeconds) {
        mSharedPref.edit().putInt(SET_TIME_BLINK, timeInSeconds).apply();
    }


    public boolean isConnectEveryAdvert() {
        // Defaults to true, so a connection is made on each advertisement until changed.
        return mSharedPref.getBoolean(IS_CONNECT_EVERY_ADVERT_KEY, true);
    }

    public void setIsConnectEveryAdvert(boolean isConnectEveryAdvert) {
        mSharedPref.edit().putBoolean(IS_CONNECT_EVERY_ADVERT_KEY,
                isConnectEveryAdvert).apply();
    }

    /**
     * Returns the current counter and, if asked, stores the next value modulo 256. For example, a
     * stored 255 returns 255 and leaves 0 for the next call.
     */
    public int getSessionID(boolean isNeedIncreaseSessionCounter) {
        int counter = mSharedPref.getInt(SESSION_ID_KEY, 0);
        if (isNeedIncreaseSessionCounter) {
            mSharedPref.edit().putInt(SESSION_ID_KEY, (counter + 1) % 256).apply();
        }
        return counter;
    }

    public boolean isGetCurrentLocationAllowed() {
        return mSharedPref.getBoolean(IS_GET_CURRENT_LOCATION_ALLOWED_KEY, true);
    }

    public void setOffsetCalibration(int offset) {
        mSharedPref.edit().putInt(OFFSET_CALIBRATION, offset).apply();
    }

    /**
     * -100 marks an absent offset, so an offset of exactly -100 reads back as null just like a
     * missing one.
     */
    public Integer getOffsetCalibration() {
        int defaultValue = -100;
        int offset = mSharedPref.getInt(OFFSET_CALIBRATION, defaultValue);
        return offset == defaultValue ? null : offset;
    }


    public void setIsAlreadyUpdateFCMTokenToServer(boolean isAlreadyUpdate) {

        mSharedPref.edit().putBoolean(IS_SERVER_UPDATED_FCM_TOKEN, isAlreadyUpdate).apply();
    }

    public boolean isAlreadyUpdateFCMTokenToServer() {

        return mSharedPref.getBoolean(IS_SERVER_UPDATED_FCM_TOKEN, false);
    }

    /**
     * Returns the value and timestamp as a pair, both 0 when nothing was stored.
     */
    public Map.Entry<Integer, Long> getLastMeasurement() {
        int value = mSharedPref.getInt(LAST_MEASUREMENT_VAL, 0);
        long time = mSharedPref.getLong(LAST_MEASUREMENT_TIME, 0);

        return new AbstractMap.SimpleEntry<Integer, Long>(value, time);
    }

    public void setLastMeasurementValue(int value, long timeStampEvent) {
        mSharedPref.edit().putInt(LAST_MEASUREMENT_VAL, value).apply();
        mSharedPref.edit().putLong(LAST_MEASUREMENT_TIME, timeStampEvent).apply();
    }

    /**
     * @param advVer if less then 3 => is CYPRESS boot type
     *               else if equal or higher =>  is SILAB boot type
     */
    public void setLastChipCapConnected(int advVer) {
        SingletonHandleConnection.BootStatus bootStatus;
        if (advVer < 3) {
            bootStatus = SingletonHandleConnection.BootStatus.CYPRESS;
        } else {
            bootStatus = SingletonHandleConnection.BootStatus.SILAB;
        }
        mSharedPref.edit().putString(LAST_CHIP_CAP_CONNECTED, bootStatus.name()).apply();
    }

    public SingletonHandleConnection.BootStatus getLastChipCapConnected() {
        // NONE is returned when nothing was stored. valueOf throws if the stored string is no
        // longer a BootStatus name.
        return SingletonHandleConnection.BootStatus.valueOf(mSharedPref.getString(LAST_CHIP_CAP_CONNECTED,
                SingletonHandleConnection.BootStatus.NONE.name()));
    }

    public void setFirebaseTokenFCM(String firebase_token_fcm) {
        ManagerEncryptionPreferencesRepository.getInstance().saveEncryption(
                FIRE_BASE_FCM_TOKEN, firebase_token_fcm);
    }



    public String getFirebaseTokenFCM() {
        return ManagerEncryptionPreferencesRepository.getInstance().getStoredEncryption(
                FIRE_BASE_FCM_TOKEN);
    }

    public void setIsPairedFromBootAndMissedFirstConfig(boolean isPairedFromBootAndMissedFirstConfig) {
        mSharedPref.edit().putBoolean(FIRST_CONFIG_MISSED, isPairedFromBootAndMissedFirstConfig).
                apply();
    }

    public boolean isPairedFromBootAndMissedFirstConfig() {
        return mSharedPref.getBoolean(FIRST_CONFIG_MISSED, false);
    }

    public int getMTUSilabOTA() {
        // Defaults to 120 until setMTUSilabOTA stores another size.
        return mSharedPref.getInt(MTU_SIZE_SILAB_OTA, 120);
    }

    public void setMTUSilabOTA(int mtuSizeSilabOTA) {
        mSharedPref.edit().putInt(MTU_SIZE_SILAB_OTA, mtuSizeSilabOTA).
                apply();
    }

    public int getLastCRC() {
        // -1 when no CRC has been stored.
        return mSharedPref.getInt(LAST_CRC, -1);
    }

    public void setLastCRC(int lastCRC) {
        mSharedPref.edit().putInt(LAST_CRC, lastCRC).
                apply();
    }


    public void setNeedCallGetConfig(boolean isNeedCallGetConfig) {
        mSharedPref.edit().putBoolean(IS_NEED_CALL_GET_CONFIGS, isNeedCallGetConfig).
                apply();
    }

    public void setIsCapSupportCRC(boolean isCapSupportCRC) {
        mSharedPref.edit().putBoolean(IS_CAP_SUPPORT_CRC, isCapSupportCRC).
                apply();
    }

    public boolean isCapSupportCRC() {
        return mSharedPref.getBoolean(IS_CAP_SUPPORT_CRC, false);
    }

    public boolean isNeedCallGetConfig() {
        return mSharedPref.getBoolean(IS_NEED_CALL_GET_CONFIGS, false);
    }


    public void setNeedFixTimezone(boolean isNeedFixTimezone) {
        mSharedPref.edit().putBoolean(IS_NEED_FIX_TIMEZONE, isNeedFixTimezone).
                apply();
    }

    public boolean isNeedFixTimezone() {
        return mSharedPref.getBoolean(IS_NEED_FIX_TIMEZONE, false);
    }

    public String getLastCapVersionReport() {
        // "DEFAULT" is both the unset value and what forgetMacAddress stores, so the two states
        // read the same.
        return mSharedPref.getString(LAST_CAP_VERSION_REPORTED, "DEFAULT");
    }

    public void setLastCapVersionReport(String versionCode) {
        mSharedPref.edit().putString(LAST_CAP_VERSION_REPORTED, versionCode).
                apply();
    }

    /**
     * Despite its name, this is the setter for the logic version read by getLogicCapVer.
     * forgetMacAddress resets it to 0, which matches the getter's default.
     */
    public void logicCapVer(int logicCapVersion) {
        mSharedPref.edit().putInt(LOGIC_CAP_VERSION, logicCapVersion).
                apply();
    }

    public int getLogicCapVer() {
        return mSharedPref.getInt(LOGIC_CAP_VERSION, 0);
    }
}
