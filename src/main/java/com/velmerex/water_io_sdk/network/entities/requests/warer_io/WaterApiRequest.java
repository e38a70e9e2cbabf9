/*
 * Shared base for the water API requests: it holds the caller's listener and request JSON, turns a
 * failed response into error text, and reports each response whose code is neither 200 nor 202. A
 * report writes a local SDKLog row and sends an ErrorSDK event, and a 401 is also passed to
 * UnauthorizedStatus. An internal notification follows only while a stored flag is unset, with one
 * flag for codes of 500 and up and another for all other codes. Token text is masked out of the
 * logged response, URL, request JSON and message.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.entities.requests.Request;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.network.utilities.UnauthorizedStatus;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public abstract class WaterApiRequest extends Request {

    /**
     * Public and possibly null; callers of it in the subclasses check for null first.
     */
    public OnResult<JsonObject> mListener;

    public WaterApiRequest() {
    }

    public WaterApiRequest(OnResult<JsonObject> listener) {
        mListener = listener;
    }

    /**
     * Sets no listener, so the subclasses' null checks skip every caller callback for requests
     * built this way.
     */
    public WaterApiRequest(int idRequest, JsonObject json, long lastUpdate) {
        super(idRequest, json, lastUpdate);
    }

    public WaterApiRequest(JsonObject json, OnResult<JsonObject> listener) {
        mListener = listener;
        mJsonObject = json;
    }

    /**
     * Starts from the HTTP reason phrase; if errorBody() is null the call throws before the
     * assignment and that phrase is kept. Text that is not JSON is kept raw, since it was assigned
     * before parsing failed, while JSON is re-serialized compactly. The body stream is consumed
     * here, so call this once per response.
     */
    protected String getErrorMessageString(Response<String> response) {
        String errorMsg = response.message();
        try {
            errorMsg = response.errorBody().string();
            JSONObject object = new JSONObject(errorMsg);
            errorMsg = object.toString();
        } catch (Exception e) {
            e.getStackTrace();
        }
        return errorMsg;
    }

    /**
     * Same steps as getErrorMessageString, for a raw ResponseBody response.
     */
    protected String getErrorMessageResponseBody(Response<ResponseBody> response) {
        String errorMsg = response.message();
        try {
            errorMsg = response.errorBody().string();
            JSONObject object = new JSONObject(errorMsg);
            errorMsg = object.toString();
        } catch (Exception e) {
            e.getStackTrace();
        }
        return errorMsg;
    }

    /**
     * Same steps as getErrorMessageString, for a JsonObject response; the request classes call
     * this one.
     */
    public String getErrorMessage(Response<JsonObject> response) {
        String errorMsg = response.message();
        try {
            errorMsg = response.errorBody().string();
            JSONObject object = new JSONObject(errorMsg);
            errorMsg = object.toString();
        } catch (Exception e) {
            e.getStackTrace();
        }

        return errorMsg;
    }

    public void handleResponseCodeString(int code, String mTypeRequest, String baseUrl, String errorMsg) {
        // Only 200 and 202 count as normal; any other code, 201 and 204 included, is reported.
        if (code != 202 && code != 200) {
            handleResponse(code, errorMsg, null, mTypeRequest, baseUrl);
        }
    }

    public void handleResponseCode(Response<JsonObject> response, String typeRequest, String baseUrl, String errorMsg) {

        int responseCode = response.code();
        if (responseCode != 202 && responseCode != 200) {
            // For an unsuccessful response body() is null, so handleResponse falls back to
            // errorMsg as the logged response text.
            handleResponse(responseCode, errorMsg, response.body(), typeRequest, baseUrl);
        }
    }

    private void handleResponse(int responseCode, String errorMsg, JsonObject json, String typeRequest, String baseUrl) {
        // Requests without JSON log the text NULL.
        String jsonBodyRequest = mJsonObject != null ? mJsonObject.toString() : "NULL";
        String jsonResponse = json != null ? json.toString() : errorMsg;
        // The whole response text is replaced when it contains token in any letter case.
        jsonResponse = jsonResponse.toLowerCase().contains("token") ? "HIDDEN_TOKEN" : jsonResponse;
        if (baseUrl != null) {
            int startNewIndex = baseUrl.indexOf("token");
            if (startNewIndex != -1) {
                baseUrl = baseUrl.substring(0, startNewIndex) + "HIDDEN_TOKEN";
            }
        }

        SDKLog sdkLog = new SDKLog(
                LogsType.network,
                baseUrl,
                SharedPrefsModuleHelper.getInstance().getStatusConnectivity(),
                "Error code " + responseCode + " (" + typeRequest + ")",
                jsonResponse,
                jsonBodyRequest);

        // The log row and the ErrorSDK event are sent for each reported code, before the throttle
        // below can return.
        new SDKLogsRepository().insert(sdkLog);
        new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), "network_error").sendRequest();

        if (responseCode == 401) {
            UnauthorizedStatus.getInstance()
                    .set401Response(responseCode, errorMsg, typeRequest);
        }

        // The two flags are separate: once a 5xx has set its flag, later 5xx codes stop here, and
        // likewise for other codes, but a 500 after a 404 still notifies.
        if (responseCode >= 500) {
            if (SharedPrefsModuleHelper.getInstance().isAlreadySendAPIErrorEmailServerCrash()) {
                return;
            }

            SharedPrefsModuleHelper.getInstance().setIsAlreadySendAPIErrorEmailServerCrash();
        } else {
            if (SharedPrefsModuleHelper.getInstance().isAlreadySendAPIErrorEmail()) {
                return;
            }

            SharedPrefsModuleHelper.getInstance().setIsAlreadySendAPIErrorEmail();
        }

        int userID = SharedPrefsModuleHelper.getInstance().getUserId();
        String customerPhoneId = SharedPrefsModuleHelper.getInstance().getPhoneDeviceID();

        String bodyParams = "";

        // The notification carries the request type, the request JSON and errorMsg. The request
        // JSON and errorMsg are replaced whole when they mention "token" in any case.
        bodyParams += setTypeRequest() + (mJsonObject == null ? "" : (" : " + (jsonBodyRequest.toLowerCase().contains("token") ? "HIDDEN_TOKEN" : jsonBodyRequest)));
        // A null errorMsg passes through and appears as the text null in the message.
        String maskedErrorMsg = errorMsg != null && errorMsg.toLowerCase().contains("token") ? "HIDDEN_TOKEN" : errorMsg;
        String exceptionTxt = "Phone id: " + customerPhoneId + ", Error message=" + maskedErrorMsg + "\n" +
                bodyParams + "\n\n" +
                getAppInfo();

        // For example, a 500 for user 42 gives the title Error 500 from 42.
        String title = "Error " + responseCode + " from " + userID;

        new WIONetwork.Api().internalNotification(title, exceptionTxt, null);
    }

    @Override
    protected Integer isValidCall() {
        return 0;
    }
}
