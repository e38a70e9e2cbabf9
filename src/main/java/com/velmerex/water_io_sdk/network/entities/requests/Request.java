/*
 * Base class for SDK network requests. It holds a request id (used to find the request in the
 * failed-request store), a JSON payload, a timestamp and a type string. Subclasses provide the
 * type, the sending logic, response handling and their own validity check. isValidRequest runs the
 * shared checks before delegating to isValidCall, and removeFromDB deletes the stored copy by id.
 */
package com.velmerex.water_io_sdk.network.entities.requests;

import android.os.Build;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequestRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public abstract class Request {
    /**
     * Requests built without an id keep -1.
     */
    public final static int DEFAULT_REQUEST_ID = -1;
    public String mErrorMsgRequest;
    protected int mIdRequest = DEFAULT_REQUEST_ID;
    /**
     * This field initializer calls the abstract setTypeRequest during superclass construction,
     * before any subclass field is set. An override must therefore return a constant that doesn't
     * depend on its own instance fields.
     */
    public String mTypeRequest = setTypeRequest();
    public JsonObject mJsonObject;
    protected int mCountTimes = 0;
    protected long mTimeStamp;

    public Request() {

    }

    public Request(int idRequest, JsonObject jsonObject) {
        mIdRequest = idRequest;
        mJsonObject = jsonObject;

    }

    public Request(int idRequest, JsonObject jsonObject, long timeStamp) {
        mIdRequest = idRequest;
        mJsonObject = jsonObject;
        mTimeStamp = timeStamp;
    }

    public Request(JsonObject jsonObject, long timeStamp) {
        mJsonObject = jsonObject;
        mTimeStamp = timeStamp;
    }

    protected abstract String setTypeRequest();
    /**
     * Public entry point; all sending logic is in the subclass's handleSendRequest.
     */
    public void sendRequest() {
        handleSendRequest();
    }

    protected abstract void handleSendRequest();

    protected abstract void onHandleResponseData(JsonObject responseData);

    /**
     * Throws IllegalStateException, after logging an SDKLog, when the app token or app type is
     * missing. Returns 1 while the base URL hasn't been updated, unless the type is
     * GET_CONFIGURATION or START_APP. Otherwise returns the subclass's isValidCall result.
     */
    protected Integer isValidRequest() {

        if (SharedPrefsModuleHelper.getInstance().getAppToken() == null) {
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL
                    , "Illegal state exception"
                    , ""
                    , "function name 'isValidRequest'"
                    , "Missing app token in manifest");

            new SDKLogsRepository().insert(sdkLog);

            throw new IllegalStateException("Missing app token in manifest");

        }

        if (SharedPrefsModuleHelper.getInstance().getAppType() == null) {
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL
                    , "Illegal state exception"
                    , ""
                    , "function name 'isValidRequest'"
                    , "Missing app type in manifest");

            new SDKLogsRepository().insert(sdkLog);

            throw new IllegalStateException("Missing app type in manifest");

        }

        // Until the base URL is updated only configuration and start-app requests may go out
        if (!SharedPrefsModuleHelper.getInstance().getBaseConfiguration().isBaseUrlUpdated() && !mTypeRequest.equals("GET_CONFIGURATION") &&
                !mTypeRequest.equals("START_APP")) {
            // The numeric codes are read by callers; only 1 is produced in this class.
            return 1;
        }
        return isValidCall();
    }

    protected abstract Integer isValidCall();


    /**
     * Builds a text block of app type, app version name and code, a fixed SDK version string, the
     * Android SDK level, and Build.MANUFACTURER (shown under the label "Phone model").
     */
    protected String getAppInfo() {
        return "Info app" + "\n\n" +
                "App type: " + SharedPrefsModuleHelper.getInstance().getAppType() + ", " +
                "App version: " + SharedPrefsModuleHelper.getInstance().getVersionAppName() + ", " +
                "App code: " + SharedPrefsModuleHelper.getInstance().getVersionAppCode() + ", " +
                "SDK version: " + "2.0.1.3.0" + ", " +
                "Android version: " + Build.VERSION.SDK_INT + ", " +
                "Phone model: " + Build.MANUFACTURER;
    }

    /**
     * Deletes the row in the failed-request store whose id equals mIdRequest.
     */
    protected void removeFromDB() {
        FailRequestRepository failRequestRepository = new FailRequestRepository(ModuleApp.getContext());
        failRequestRepository.deleteById(mIdRequest);
    }
}
