/*
 * Base for the Firebase event uploads. It holds the title, builds the node name each send targets,
 * and through isValidCall returns 0 to proceed or a reason code. Subclasses pass every response to
 * handleResponseCode, which logs error codes and sends at most one error report while the sent
 * flag is unset. Failures go to onHandleResponseData, which saves only id-less requests. Payloads
 * get user_id and phone_id filled in place, except SDK BLE events.
 */
package com.velmerex.water_io_sdk.network.entities.requests.firebase;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.entities.requests.Request;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.network.utilities.DuplicateCheckerEventFire;
import com.velmerex.water_io_sdk.network.utilities.HandleProgressGetFireToken;
import com.velmerex.water_io_sdk.network.utilities.NetworkUtil;
import com.velmerex.water_io_sdk.network.utilities.Utils;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequest;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequestRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class FireBaseRequest extends Request {

    /**
     * HTTP 401; subclasses compare against it to reset the token and resend.
     */
    final protected int FIREBASE_ERROR_UNAUTHORIZED = 401;
    private final String mTitle;

    public FireBaseRequest(JsonObject mJsonObject, long timeStamp, String Title) {
        super(mJsonObject, timeStamp);
        mTitle = Title;
    }

    public FireBaseRequest(int mIdRequest, JsonObject mJsonObject, long timeStamp, String Title) {
        super(mIdRequest, mJsonObject, timeStamp);
        mTitle = Title;
    }

    /**
     * Form: HH-mm-ss-SSS_title_yyyy-MM-dd_rand_userId.json. The user id is read at each call, not
     * at construction.
     */
    protected String createPutHeaderFireBase() {
        return buildNodeNameStr(mTitle, mTimeStamp, SharedPrefsModuleHelper.getInstance().getUserId()) + ".json";
    }

    /**
     * The first failing check sets the code: 4 for a missing user id, 7 for no network, 5 while a
     * token fetch runs, 3 for an expired token, 8 for a duplicate, otherwise 0.
     */
    @Override
    protected Integer isValidCall() {

        // missing user id
        if (isUserIdNoExist())
            return 4;

        // This runs after the user id check, so handleSetUserId sees an id other than -1. The
        // payload changes even if a later check fails.
        handleSetMissingData();

        // no internet connection
        if (!NetworkUtil
                .isNetworkAvailable(ModuleApp.getContext())) {
            return 7;
        }

        // waiting for the firebase token
        if (HandleProgressGetFireToken.getInstance().isInProgress())
            return 5;

        int isAbleReporting = 0;
        // token expired
        if (isTokenExpired()) {
            isAbleReporting = 3;
        }

        if (isAbleReporting == 0) {
            // The duplicate key is the full payload text, including the ids just added. When there
            // is no payload, the title is the key.
            String evenValue = mTitle;
            if (mJsonObject != null)
                evenValue = mJsonObject.toString();

            boolean isNotDuplicate = DuplicateCheckerEventFire.getInstance().isRequestAbleReporting(evenValue);
            if (!isNotDuplicate) {
                // duplicate event
                isAbleReporting = 8;


                /* save in SDK logs*/
                SDKLog sdkLogs = new SDKLog(LogsType.ERROR_NETWORK, "Duplicate event", evenValue, mTitle, "");
                new SDKLogsRepository().insert(sdkLogs);
            }
        }
        return isAbleReporting;
    }

    private boolean isUserIdNoExist() {
        return SharedPrefsModuleHelper.getInstance().getUserId() == -1;
    }

    private boolean isTokenExpired() {
        return SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().isTokenExpired();
    }

    /**
     * The token is left alone while a fetch runs; otherwise it is set to empty with expiry -1.
     */
    protected void handleFirebaseRequestUnauthorized() {
        if (!HandleProgressGetFireToken.getInstance().isInProgress()) {
            SharedPrefsModuleHelper.getInstance().setFirebaseTokenId("", -1L);
        }
    }

    public void handleResponseCode(int code, boolean isErrorResponse, String msgError, String nameRequest, String url, JsonObject jsonObject) {

        if (code != 202 && code != 200) {

            String requestBody = "NULL";
            if (mJsonObject != null)
                requestBody = mJsonObject.toString();

            String responseBody = "NULL";
            if (jsonObject != null)
                responseBody = jsonObject.toString();

                    /* save in SDK logs*/
            SDKLog sdkLogs = new SDKLog(LogsType.network, url, SharedPrefsModuleHelper.getInstance().getStatusConnectivity(),
                    "Firebase response " + code + " (" + nameRequest + ")", responseBody, requestBody);
            new SDKLogsRepository().insert(sdkLogs);

            // Every error code gets an SDK log. Once the flag is set, later errors are only
            // logged.
            if (SharedPrefsModuleHelper.getInstance().isAlreadySendFirebaseErrorEmail())
                return;

            // A 401 received after the stored token expiry time is only logged, not reported.
            if (code == FIREBASE_ERROR_UNAUTHORIZED && ItsLegitimateToGet401Response())
                return;

            SharedPrefsModuleHelper.getInstance().setIsAlreadySendFirebaseErrorEmail();
            ErrorSDK errorSDKFirebase = new ErrorSDK(sdkLogs.toDashboardJson(), System.currentTimeMillis(), "firebase_error");
            errorSDKFirebase.sendRequest();


            int userId = SharedPrefsModuleHelper.getInstance().getUserId();
            String iD_Device = SharedPrefsModuleHelper.getInstance().getPhoneDeviceID();

            String typeRequest = setTypeRequest();
            String json = "";
            if (mJsonObject != null)
                json = " : " + mJsonObject.toString();
            typeRequest += json;

            String body = "Phone id: " + SharedPrefsModuleHelper.getInstance().getPhoneDeviceID() +
                    ", Error message=" + msgError + "\n\n" + typeRequest
                    + "\n\n" + getAppInfo();

            // Example: code 500 for user 42 gives "Error 500 from 42".
            String title = "Error " + code + " from " + userId;
            new WIONetwork.Api().internalNotification(title, body, null);
        }
    }

    private boolean ItsLegitimateToGet401Response() {
        return System.currentTimeMillis() > SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getTimeStampExpired();
    }

    public static JsonObject addLocalTime(JsonObject object) {

        try {
            // Gson's get returns null for a missing key, so a payload without event_time throws
            // here and is returned unchanged from the catch.
            if (!object.get("event_time").isJsonNull())
                object.addProperty("local_time", toLocal(object.get("event_time").getAsLong()));
        } catch (Exception e) {
            e.getStackTrace();
        }

        return object;
    }

    public static long getTimestampEvent(JsonObject object) {

        try {
            if (!object.get("event_time").isJsonNull())
                return object.get("event_time").getAsLong();
        } catch (Exception e) {
            e.getStackTrace();
        }

        // This 0 is returned when event_time is missing, JSON null or not a number.
        return 0;
    }

    private static long toLocal(long milliseconds) {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // Uses the default zone's offset at that instant, daylight saving included. Example:
        // 3,600,000 with a +02:00 offset gives 10,800,000.
        return milliseconds + tz.getOffset(milliseconds);
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {
        // Requests with a stored id return here, and removeFromDB handles their row. Only id -1
        // requests become FailRequest rows.
        if (mIdRequest != -1)
            return;

        // Runs again so the saved payload gets phone_id, and user_id if one is known now, even
        // when isValidCall returned before filling them.
        handleSetMissingData();

        String errorMessage = mErrorMsgRequest == null ? "" : mErrorMsgRequest;

        FailRequest failRequest =
                new FailRequest(mTypeRequest,
                        jsonObject.toString(), mTimeStamp, mTitle, errorMessage);
        new FailRequestRepository(ModuleApp.getContext()).insert(failRequest);
    }

    private void handleSetMissingData() {
        // BLE event payloads are sent without user_id or phone_id being added.
        if (mTypeRequest.equals(FirebasePath.SDK_BLE_EVENTS.getTitle()))
            return;

        handleSetUserId();
        handleSetDeviceID();
    }


    private void handleSetDeviceID() {

        try {
            if (!mJsonObject.has("phone_id"))
                mJsonObject.addProperty("phone_id", SharedPrefsModuleHelper.getInstance().getPhoneDeviceID());
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    private void handleSetUserId() {

        int userId = SharedPrefsModuleHelper.getInstance().getUserId();

        // The current id is added when the key is absent and the id is known. An existing "-1" or
        // "0" is replaced, and any other value is kept.
        if (!mJsonObject.has("user_id") && userId != -1) {
            mJsonObject.addProperty("user_id", userId);
        } else if (mJsonObject.has("user_id")) {
          final String userIdJson = mJsonObject.get("user_id").getAsString();

            if (userIdJson == null)
                return;

            if (userIdJson.equals(String.valueOf(-1)) || userIdJson.equals("0")) {
                mJsonObject.remove("user_id");
                mJsonObject.addProperty("user_id", userId);
            }
        }
    }

    private String buildNodeNameStr(String typeRequest, long timeStamp, int userId) {


        if (typeRequest != null) {
            // Keeps only letters, digits and underscores, e.g. "foreground_Home Screen!" becomes
            // "foreground_HomeScreen". A null title appears as "null".
            typeRequest = typeRequest.replaceAll("[^a-zA-Z0-9_]", "");
        }

        String hour = new SimpleDateFormat("HH-mm-ss-SSS", Locale.US).format(timeStamp);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(timeStamp);

        return hour + "_" + typeRequest + "_" + date + "_" +
                Utils.getRandomString(4) + "_" + userId;
    }
}
