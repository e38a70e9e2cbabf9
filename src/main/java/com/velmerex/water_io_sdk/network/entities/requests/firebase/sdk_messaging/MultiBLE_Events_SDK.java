/*
 * Batches BLE event payloads into a single Firebase write and records each stage of a send as a
 * row in the SDK log repository. createLogs stamps each event with the phone and user ids, files
 * it under a key from buildNodeNameStr, and sends the merged object as one new instance. Each
 * instance logs when it is built. handleSendRequest then passes HandlePriority the id, validity
 * and attempt count and, when allowed, enqueues the payload with the Firebase token. Outcomes are
 * logged as unauthorized (handler, then resend), 200 (removeFromDB when the id isn't -1), other
 * codes, transport failures and HandlePriority errors.
 */
package com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.enums.TimeFormat;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.FireBaseRequest;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.network.utilities.Utils;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MultiBLE_Events_SDK extends FireBaseRequest {

    /**
     * Creation time formatted once in the constructor and reused in every log row this instance
     * writes, so all its entries share one timestamp.
     */
    private String timeAsString = "";


    /**
     * Takes an explicit id; the log row written here names a recover send.
     */
    public MultiBLE_Events_SDK(int idRequest, JsonObject jsonObject, long epochCreatedRequest, String typeRequest) {
        super(idRequest, jsonObject, epochCreatedRequest, typeRequest);
        timeAsString = AnalyticsEventHelper.getTimeAsString(epochCreatedRequest, TimeFormat.FULL_DATE_WITH_TIME_6);
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Prepare recover sent MultiBLE_Events_SDK"
                , "FireBaseRequest", "", "", timeAsString);
        new SDKLogsRepository().insert(sdkLog);
    }

    /**
     * The form createLogs uses for the batch; the log row written here names a normal send.
     */
    public MultiBLE_Events_SDK(JsonObject jsonObject, long epochCreatedRequest, String typeRequest) {
        super(jsonObject, epochCreatedRequest, typeRequest);
        this.timeAsString = AnalyticsEventHelper.getTimeAsString(epochCreatedRequest, TimeFormat.FULL_DATE_WITH_TIME_6);
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent MultiBLE_Events_SDK"
                , "FireBaseRequest", "", "", timeAsString);
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.SDK_BLE_EVENTS.getTitle();
    }

    /**
     * Returns the payload field itself, so changes made through it alter what is sent.
     */
    public JsonObject getJsonObject() {
        return mJsonObject;
    }

    public void storeRequest() {
        onHandleResponseData(mJsonObject);
    }

    /**
     * Starts from the HTTP reason phrase, then tries the raw error body and re-serializes it as
     * JSON. A null or unreadable body, or non-JSON text, throws and leaves the last value
     * assigned, so the result is the phrase, the raw body text or the compact JSON.
     */
    private String getErrorMessage(Response<JsonObject> response) {
        String message = response.message();
        try {
            message = response.errorBody().string();
            message = new JSONObject(message).toString();
        } catch (Exception e) {
            e.getStackTrace();
        }
        return message;
    }

    @Override
    public void handleSendRequest() {

        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // This call passes only the payload and the Firebase token, with no PUT header.
                RestApi.ApiFirebase.getService()
                        .multiBLE_events_SDKFire(mJsonObject, SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken())
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                getErrorMessage(response);
                                //Check request status
                                handleResponseCode(response.code(), false, response.message(),
                                        mTypeRequest, call.request().url().toString(), response.body());

                                // Writes the status code of every response to the Android log
                                // under the WIONetwork tag.
                                Log.e("WIONetwork","MultiBLE_Events_SDK: " + response.code());
                                //Check status
                                if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                                    // The failure is logged before the handler and the resend, so
                                    // each unauthorized round leaves its own row.
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "MultiBLE_Events_SDK"
                                            , "FireBaseRequest", "fail", "FIREBASE_ERROR_UNAUTHORIZED", timeAsString);
                                    new SDKLogsRepository().insert(sdkLog);
                                    handleFirebaseRequestUnauthorized();
                                    sendRequest();
                                } else if (response.code() == 200) {
                                    // Only an id other than -1 leads to removeFromDB; the two
                                    // success branches otherwise differ just in their log text.
                                    if (mIdRequest != -1) {
                                        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "MultiBLE_Events_SDK"
                                                , "FireBaseRequest", "recovery success", "", timeAsString);
                                        new SDKLogsRepository().insert(sdkLog);
                                        removeFromDB();
                                    }else {
                                        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "MultiBLE_Events_SDK"
                                                , "FireBaseRequest", "success", "", timeAsString);
                                        new SDKLogsRepository().insert(sdkLog);
                                    }
                                } else {
                                    // Any other code is logged with the code as the detail; this
                                    // branch neither removes nor resends the request.
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "MultiBLE_Events_SDK"
                                            , "FireBaseRequest", "general fail", response.code() + "", timeAsString);
                                    new SDKLogsRepository().insert(sdkLog);
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                mErrorMsgRequest = t.getMessage();
                                // A transport failure, unlike a non-200 response, passes the
                                // payload to onHandleResponseData, then logs the message and the
                                // request URL.
                                onHandleResponseData(mJsonObject);
                                SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "MultiBLE_Events_SDK"
                                        , "FireBaseRequest", "onFailure", mErrorMsgRequest + " , " + call.request().url().toString(), timeAsString);
                                Log.e("WIONetwork","MultiBLE_Events_SDK: " +sdkLog.toJson().toString());
                                new SDKLogsRepository().insert(sdkLog);
                            }
                        });
            }

            @Override
            public void onError(String msgError) {
                mErrorMsgRequest = msgError;
                onHandleResponseData(mJsonObject);
                // Handled like a transport failure, but logged as onError and without the URL.
                SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "MultiBLE_Events_SDK"
                        , "FireBaseRequest", "onError", mErrorMsgRequest, timeAsString);
                new SDKLogsRepository().insert(sdkLog);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    //*****************
    //      Helper
    //*****************
    private static SimpleDateFormat sdfTime;
    /**
     * Shared by all instances and created on first use inside buildNodeNameStr.
     */
    private static SimpleDateFormat sdfDate;

    /**
     * Merges queued events into one keyed JSON object and sends it as a single new request; an
     * empty list returns without sending. phone_id and user_id are written into each event's own
     * JsonObject in place.
     */
    public static void createLogs(ArrayList<MultiBLE_Events_SDK> listEvents) {
        //Check list
        if (listEvents.size() == 0)
            return;

        //Create collection
        Map<String, JsonObject> bulkDataMap = new HashMap<>();

        int userId = SharedPrefsModuleHelper.getInstance().getUserId();
        String phoneId = SharedPrefsModuleHelper.getInstance().getPhoneDeviceID();
        //Building nodes
        for (int i = 0; i < listEvents.size(); i++) {
            JsonObject each = listEvents.get(i).mJsonObject;
            each.addProperty("phone_id", phoneId);
            each.addProperty("user_id", userId);
            // Each payload must hold a numeric event_time and a string event_type; a missing key
            // makes get return null and the call throws.
            long eventTime = each.get("event_time").getAsLong();
            // Keys end in a suffix from Utils.getRandomString(4); if two events still produce the
            // same key, put keeps only the later one.
            bulkDataMap.put(buildNodeNameStr(each.get("event_type").getAsString(), eventTime, userId), each);
        }

        // Becomes a JSON object whose member names are the generated keys and whose values are the
        // event objects.
        JsonObject dataAsJSON = new Gson().toJsonTree(bulkDataMap).getAsJsonObject();

        //Send bulk
        MultiBLE_Events_SDK multiBLE_events_sdk = new MultiBLE_Events_SDK(dataAsJSON, System.currentTimeMillis(), "ble_sdk_event");
        // The batch is built with the no-id constructor, which writes a "Prepare sent" log row
        // before this send.
        multiBLE_events_sdk.sendRequest();

    }

    /**
     * Create new key node
     */
    private static String buildNodeNameStr(String node, long eventTime, int generatedUserId) {
        //Remove special chars from sting
        if (node != null) node = node.replaceAll("[^a-zA-Z0-9_]", "");

        //Node
        if (sdfTime == null) sdfTime = new SimpleDateFormat("HH-mm-ss-SSS", Locale.US);
        // Strips every char outside letters, digits and underscore, then formats the millis in the
        // default time zone. For event_type "valve-open" at local time 14:03:05.007 and user 42,
        // the key starts 14-03-05-007_valveopen_, then the yyyy-MM-dd date, the random suffix and
        // _42.
        String timeNode = sdfTime.format(eventTime);
        //Date
        if (sdfDate == null) sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Formats the same event time as a date; a null node would appear as the text null in the
        // key.
        String dateNode = sdfDate.format(eventTime);
        //Set node
        return timeNode + "_" + node + "_" + dateNode + "_" + Utils.getRandomString(4) + "_" + generatedUserId;
    }
}
