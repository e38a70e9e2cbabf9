/*
 * Sends a manual flag and a daily goal number to the authorized API as call arguments rather than
 * a JSON body, and reports the outcome to an optional listener. NETWORK_FLOW entries go to the SDK
 * log store twice: once when the request object is built and once when a response with a body
 * arrives. handleSendRequest goes through HandlePriority, which either sends, fails with code -2,
 * or asks for a recheck that calls handleSendRequest again. On network failure and pre-send error,
 * only the listener is notified; mErrorMsgRequest is left as it was.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManualDailyGoal extends Authorized {
    /**
     * Both values are final and fixed at construction, so every attempt, including rechecks, sends
     * the same pair.
     */
    private final boolean is_manual;
    private final int goal;

    public ManualDailyGoal(OnResult<JsonObject> mListener, boolean is_manual, int goal) {
        super(mListener);
        this.is_manual = is_manual;
        this.goal = goal;

        // Written in the constructor, so there is one "Prepare" log entry per instance, whether
        // the request is sent once, retried several times, or never sent.
        SDKLog sdk_log=new SDKLog(LogsType.NETWORK_FLOW,"Prepare sent ManualDailyGoal","Authorized","is_manual = "+is_manual,"goal = "+goal,"");
        new SDKLogsRepository().insert(sdk_log);
    }

    @Override
    public void handleSendRequest() {
        // The post-increment passes 0 on the first attempt and one more on each recheck, while the
        // field already holds the next value.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2
                        .getService()
                        .manualDailyGoal(is_manual,goal)

                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // Read before branching so that handleResponseCode and the error
                                // path share the same text.
                                String errorBody = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorBody);
                                // On success the order is: SDK log, then onHandleResponseData,
                                // then the listener, so the log entry exists before the caller
                                // hears of the result.
                                if (response.body() != null) {

                                    SDKLog sdk_log=new SDKLog(LogsType.NETWORK_FLOW,"ManualDailyGoal","Authorized","success","","");
                                    new SDKLogsRepository().insert(sdk_log);

                                    onHandleResponseData(response.body());
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    if (mListener != null)
                                        mListener.onError(errorBody, response.code());
                                }
                            }

                            // A transport failure reports -1 with the throwable message after
                            // "Error: "; no SDK log entry is written on this path.
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {

                // -2 marks errors raised before any HTTP call, keeping them separate from -1
                // transport failures and real HTTP status codes.
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Recursion through the whole method re-runs isValidRequest rather than reusing
                // the earlier result.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }

    @Override
    protected String setTypeRequest() {
        return "MANUALLY_DAILY_GOAL";
    }
}
