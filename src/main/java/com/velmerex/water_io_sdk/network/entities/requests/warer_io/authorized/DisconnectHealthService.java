/*
 * Sends a V2 request that disconnects the named health service, and reports the outcome to the
 * OnResult listener. handleSendRequest gives HandlePriority the validity check and the attempt
 * count. Its callback either enqueues the call, reports -2, or restarts the send. Only the success
 * branch writes an SDK log entry. No failure path in this class sets mErrorMsgRequest; the failure
 * paths only notify the listener.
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

public class DisconnectHealthService extends Authorized{
    /**
     * Passed unchanged to disconnectHealthService on every attempt, including restarts.
     */
    private final String mServiceName;

    public DisconnectHealthService(@NonNull OnResult<JsonObject> listener,
                                   @NonNull String serviceName){
        super(listener);
        mServiceName = serviceName;

        // The name is logged at construction, before any send.
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                "Prepare sent DisconnectHealthService",
                "Authorized",
                "ServiceName = "+serviceName,
                "",
                "");
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    protected String setTypeRequest() {
        return "DISCONNECT_HEALTH_SERVICE";
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ hands over the current count and then increments it, so a restart sees a
        // count one higher.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().disconnectHealthService(mServiceName).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        String errorResponseMsg = getErrorMessage(response);
                        // Called for every reply, with the full request URL, before the body is
                        // examined.
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorResponseMsg);

                        // A null body, which Retrofit gives for non-2xx replies and 204/205, is
                        // reported as onError with that status, e.g. 401 becomes
                        // onError(errorResponseMsg, 401).
                        if (response.body() != null) {
                            SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                                    "DisconnectHealthService",
                                    "Authorized",
                                    "success",
                                    "",
                                    "");
                            new SDKLogsRepository().insert(sdkLog);

                            /* Save response data */
                            onHandleResponseData(response.body());

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onError(errorResponseMsg, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (mListener != null) {
                            // The listener gets the exception message prefixed with "Error: " and
                            // code -1, since there is no HTTP status.
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null){
                    // -2 marks errors reported by HandlePriority.
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Re-enters handleSendRequest, which re-reads isValidRequest() and builds a new
                // HandlePriority.
                handleSendRequest();
            }
        });
    }

    /**
     * Empty override, so the success-branch call stores nothing.
     */
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {}

}
