/*
 * Sends a parameterless V2 request that disconnects the weather city, and reports the outcome to
 * the OnResult listener. handleSendRequest passes the validity check and the attempt count to
 * HandlePriority. Its callback then enqueues the call, reports -2, or restarts the send. A reply
 * with a body logs success and calls onSuccess. A reply without a body calls onError with the
 * status. A transport failure calls onError with -1.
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

public class DisconnectWeatherCity extends Authorized{

    public DisconnectWeatherCity(@NonNull OnResult<JsonObject> listener){
        super(listener);

        // Logged at construction with empty detail fields, because the request carries no
        // arguments.
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                "Prepare sent DisconnectWeatherCity",
                "Authorized",
                "",
                "",
                "");
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    protected String setTypeRequest() {
        return "DISCONNECT_WEATHER_CITY";
    }

    @Override
    public void handleSendRequest() {
        // Each call builds a new HandlePriority, and the post-increment means a restart passes a
        // count one above the previous one.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().disconnectWeatherCity().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        String errorResponseMsg = getErrorMessage(response);
                        // Runs for every reply, whether or not it has a body, using the full
                        // request URL.
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorResponseMsg);

                        // Non-2xx replies and 204/205 leave Retrofit's body() null, so they reach
                        // onError with their status code.
                        if (response.body() != null) {
                            SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                                    "DisconnectWeatherCity",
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
                            // No HTTP status exists here, so -1 is reported with the exception
                            // message prefixed by "Error: ".
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null){
                    // -2 separates HandlePriority errors from HTTP codes and -1.
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Starts over from the validity check with the incremented count.
                handleSendRequest();
            }
        });
    }

    /**
     * Empty override, so the success-branch call has no effect.
     */
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {}

}
