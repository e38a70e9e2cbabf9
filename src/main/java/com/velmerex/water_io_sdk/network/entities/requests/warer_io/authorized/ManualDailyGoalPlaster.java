/*
 * Sends a manual flag and a goal value to the authorized API's manualDailyGoalPlaster endpoint as
 * call arguments, and reports the result to an optional listener. The constructor writes a
 * NETWORK_FLOW "Prepare" entry to the SDK log store, and a second entry is written when a response
 * with a body arrives. handleSendRequest hands an attempt counter and the validity result to
 * HandlePriority. Its callbacks send the call, fail with -2, or re-enter handleSendRequest.
 * Transport failures report -1, and any response without a body reports its HTTP status code.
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

public class ManualDailyGoalPlaster extends Authorized {
    /**
     * Immutable inputs, so every retry sends exactly what the caller passed in.
     */
    private final boolean is_manual;
    private final int goal;

    public ManualDailyGoalPlaster(OnResult<JsonObject> mListener, boolean is_manual, int goal) {
        super(mListener);
        this.is_manual = is_manual;
        this.goal = goal;

        // The values are logged as "is_manual = true" and "goal = 2000" for inputs true and 2000,
        // which lets the later success entry be matched to the values that were sent.
        SDKLog sdk_log = new SDKLog(LogsType.NETWORK_FLOW,"Prepare sent ManualDailyGoalPlaster","Authorized","is_manual = "+is_manual,"goal = "+goal,"");
        new SDKLogsRepository().insert(sdk_log);
    }

    @Override
    public void handleSendRequest() {
        // isValidRequest() is evaluated once per attempt when HandlePriority is constructed; the
        // counter passed is 0 first, then 1, 2… for each recheck.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2
                        .getService()
                        .manualDailyGoalPlaster(is_manual,goal)

                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // Reads the error text before the branch so that
                                // handleResponseCode and onError report the same message.
                                String errorBody = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorBody);
                                // A non-null body only occurs for parsed 2xx responses, so the
                                // success log entry is never written for HTTP errors.
                                if (response.body() != null) {

                                    SDKLog sdk_log = new SDKLog(LogsType.NETWORK_FLOW,"ManualDailyGoalPlaster","Authorized","success","","");
                                    new SDKLogsRepository().insert(sdk_log);

                                    // Called before the listener, so anything it does is done
                                    // before the caller is notified.
                                    onHandleResponseData(response.body());
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    if (mListener != null)
                                        mListener.onError(errorBody, response.code());
                                }
                            }

                            // A network or conversion failure gives no HTTP code, so -1 is sent
                            // with the message after "Error: "; if the throwable has no message,
                            // the text becomes "Error: null".
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {

                // -2 separates a pre-send refusal from HandlePriority from transport errors (-1)
                // and HTTP codes.
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Starts a fresh attempt through the whole method, which bumps mCountTimes again.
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
