/*
 * Asks the v2 API to build the user's hydration profile through a call that takes no arguments,
 * and forwards the JSON reply to an optional listener. The listener constructor writes a prepare
 * log entry; the id/timestamp constructor does not. handleSendRequest hands the send to
 * HandlePriority, whose callback sends, reports a -2 error, or restarts the method. Each response
 * and transport failure adds a NETWORK_FLOW log entry.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import androidx.annotation.NonNull;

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

public class BuildUserHydrationProfile extends Authorized {

    public BuildUserHydrationProfile(OnResult<JsonObject> listener) {
        super(listener);
        // Written at construction, so it appears even if validity never passes and nothing is
        // sent.
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent " + "BuildUserHydrationProfile",
                "Authorized", "", "",
                "");
        new SDKLogsRepository().insert(sdkLog);
    }

    /**
     * This form gives no listener, so the listener calls below rely on their null checks; its JSON
     * goes to the base class, while the service call itself takes no arguments.
     */
    public BuildUserHydrationProfile(int idRequest, JsonObject json, long timeStamp) {
        super(idRequest, json, timeStamp);
    }

    @Override
    public void handleSendRequest() {
        // HandlePriority receives the attempt count before the increment: 0 on the first send, 1
        // after one repeat.
        new HandlePriority(this.isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2
                        .getService()
                        .buildUserHydrationProfile()
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                                String errorMessage = getErrorMessage(response);
                                // Runs for every response before the body check.
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMessage);
                                if (response.body() != null) {
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "BuildUserHydrationProfile",
                                            "Authorized", "success", "", "");
                                    new SDKLogsRepository().insert(sdkLog);
                                    onHandleResponseData(response.body());
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    // A null body logs fail with the error message and passes the
                                    // HTTP code to the listener.
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "BuildUserHydrationProfile",
                                            "Authorized", "fail", errorMessage, "");
                                    new SDKLogsRepository().insert(sdkLog);
                                    if (mListener != null)
                                        mListener.onError(errorMessage, response.code());
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                                // The failure entry stores the throwable's message and the request
                                // URL, then the listener gets code -1.
                                SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "BuildUserHydrationProfile",
                                        "Authorized", "onFailure", t.getMessage(),
                                        call.request().url().toString());
                                new SDKLogsRepository().insert(sdkLog);

                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {
                // Not logged; passed straight on with code -2.
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Restarting reads isValidRequest afresh and raises mCountTimes again.
                handleSendRequest();
            }
        });

    }

    @Override
    protected String setTypeRequest() {
        return "BUILD_USER_HYDRATION_PROFILE";
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }
}
