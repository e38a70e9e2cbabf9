/*
 * Uploads a test result JSON to the Firebase service under a node named by
 * createPutHeaderFireBase, after the HandlePriority gate calls onCompleteTheTask. It writes an
 * SDKLog of type NETWORK_FLOW at construction and at each outcome. Each log is stamped with the
 * request time formatted once in the constructor. Replies follow the same rules as the other
 * Firebase requests: the unauthorized code handles and resends, and 200 removes a request that has
 * an id. The logs tell a plain send from a recovered one, which is built with an id, and record
 * the code of any other reply.
 */
package com.velmerex.water_io_sdk.network.entities.requests.firebase;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.enums.TimeFormat;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestResult extends FireBaseRequest {
    /**
     * Formatted request time shared by every log this request writes; both constructors overwrite
     * the empty default.
     */
    private String timeAsString = "";

    public TestResult(int idRequest, JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(idRequest, mJsonObject, timeStamp, mTitle);
        // The constructor taking an id logs "Prepare recover sent", which sets a recovered request
        // apart from a new one.
        timeAsString = AnalyticsEventHelper.getTimeAsString(timeStamp, TimeFormat.FULL_DATE_WITH_TIME_6);
        SDKLog logs = new SDKLog(LogsType.NETWORK_FLOW, "Prepare recover sent TestResult", "FireBaseRequest", "", "", timeAsString);
        new SDKLogsRepository().insert(logs);
    }

    public TestResult(JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(mJsonObject, timeStamp, mTitle);
        // A request built without an id logs "Prepare sent".
        timeAsString = AnalyticsEventHelper.getTimeAsString(timeStamp, TimeFormat.FULL_DATE_WITH_TIME_6);
        SDKLog logs = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent TestResult", "FireBaseRequest", "", "", timeAsString);
        new SDKLogsRepository().insert(logs);
    }

    @Override
    public void handleSendRequest() {
        // The count is passed before the increment, so each restart through onCheckAgainValid
        // reports a higher attempt number.
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().testResult(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());
                        // No log is written on this path; the unauthorized handling runs, and then
                        // the request is resent.
                        if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == 200) {
                            // A request with an id logs "recovery success" before removeFromDB, so
                            // the log is written even if removal then fails.
                            if (mIdRequest != -1) {
                                SDKLog logs = new SDKLog(LogsType.NETWORK_FLOW, "TestResult", "FireBaseRequest", "recovery success", "", timeAsString);
                                new SDKLogsRepository().insert(logs);
                                removeFromDB();
                            } else {
                                // A 200 for a request without an id is only logged, with nothing
                                // to remove.
                                SDKLog logs = new SDKLog(LogsType.NETWORK_FLOW, "TestResult", "FireBaseRequest", "success", "", timeAsString);
                                new SDKLogsRepository().insert(logs);
                            }
                        } else {
                            // Reached for every code other than 200 and the unauthorized one,
                            // including other 2xx codes; the code is logged as text.
                            SDKLog logs = new SDKLog(LogsType.NETWORK_FLOW, "TestResult", "FireBaseRequest", "general fail", response.code() + "", timeAsString);
                            new SDKLogsRepository().insert(logs);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mErrorMsgRequest = t.getMessage();
                        onHandleResponseData(mJsonObject);
                        // The log combines the stored error message with the request URL,
                        // separated by " , ".
                        SDKLog logs = new SDKLog(LogsType.NETWORK_FLOW, "TestResult", "FireBaseRequest", "onFailure", mErrorMsgRequest + " , " + call.request().url().toString(), timeAsString);
                        new SDKLogsRepository().insert(logs);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                mErrorMsgRequest = errorMsg;
                onHandleResponseData(mJsonObject);
                // Gate errors are logged with "onError" as their outcome, apart from transport
                // failures.
                SDKLog logs = new SDKLog(LogsType.NETWORK_FLOW, "TestResult", "FireBaseRequest", "onError", mErrorMsgRequest, timeAsString);
                new SDKLogsRepository().insert(logs);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.TEST_RESULTS.getTitle();
    }
}
