/*
 * Downloads the base configuration behind a HandlePriority gate. A 2xx reply with a body is
 * written to the SDK log database, then applied through HandleResponse.setBaseConfiguration, then
 * passed to the listener. Every reply first goes through handleResponseCode. Priority errors are
 * not reported to the listener, and a recheck re-enters handleSendRequest with the attempt count
 * incremented.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.network.utilities.HandleResponse;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetConfiguration extends Unauthorized {
    public GetConfiguration(OnResult<JsonObject> listener) {
        // Takes only a listener, since the configuration request carries no payload.
        super(listener);
    }

    @Override
    public void handleSendRequest() {
        int isValidCall = isValidRequest();
        // The count is passed before it is incremented, so repeated rechecks give HandlePriority a
        // rising attempt number.
        new HandlePriority(isValidCall, mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                    RestApi.ApiWaterV2.getService().getConfiguration().enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                                // Needed on every path because handleResponseCode takes it even
                                // for successful replies.
                                String errorMessage = getErrorMessage(response);
                                //Split response code for handle special situations
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(),errorMessage);
                                //When the server returned a successful response
                                if (response.body() != null && response.isSuccessful()) {
                                    //Handle Response
                                    onHandleResponseData(response.body());
                                    //After handle response
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                }else {
                                    // Reached on a non-2xx status or on a 2xx reply without a
                                    // body. The listener gets the HTTP status, for example 204 for
                                    // an empty success.
                                    if (mListener != null)
                                        mListener.onError(errorMessage, response.code());
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                                //When an error occurred when trying to connect to the server or a data processing error
                                String errorMsg = "Error: " + t.getMessage();
                                // -1 marks a connection or parsing failure that has no HTTP
                                // status.
                                if (mListener != null)
                                    mListener.onError(errorMsg,-1);
                            }
                        });
            }

            @Override
            public void onCheckAgainValid() {
                // Re-entry recomputes isValidRequest and creates a fresh HandlePriority.
                handleSendRequest();
            }

            // Priority errors end here: the listener gets neither onError nor onSuccess.
            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    @Override
    protected Integer isValidCall()
    {
        // Overrides the base hook with a constant 0, whatever the current state.
        return 0;
    }

    @Override
    protected void onHandleResponseData(JsonObject json)
    {
        // Builds a NETWORK_FLOW entry tagged "Unauthorized" with two empty fields. The full JSON
        // is wrapped in "\n\r" on both sides.
        SDKLog log = new SDKLog(LogsType.NETWORK_FLOW,"Get configuration request", "Unauthorized","","","\n\r"+json.toString()+"\n\r");
        // The raw reply is logged before the configuration is applied, so the log reflects what
        // arrived rather than what was stored.
        new SDKLogsRepository().insert(log);
        // json is never null here, because the caller only reaches this method when the body is
        // non-null.
        HandleResponse.setBaseConfiguration(json);
    }

    @Override
    protected String setTypeRequest() {
        return "GET_CONFIGURATION";
    }

}
