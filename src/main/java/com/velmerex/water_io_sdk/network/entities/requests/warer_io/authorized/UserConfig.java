/*
 * Sends a user configuration payload to the v2 water API and forwards the JSON reply to an
 * OnResult listener. HandlePriority is given the validity result and the attempt count. It calls
 * back to send the request, to report an error with code -2, or to rerun handleSendRequest. When a
 * reply has a body, an SDK log entry with the full request payload is written first, followed by
 * onHandleResponseData and onSuccess.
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

public class UserConfig extends Authorized {

    public UserConfig(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().userConfig(mJsonObject)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                String msgError = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);
                                // A non-null body is the test for success; a reply without one is
                                // reported with its HTTP status and writes no log entry.
                                if (response.body() != null) {
                                    //send logs
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "UserConfig", "Authorized", "success", "", "" + mJsonObject.toString());
                                    SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                                    sdkLogsRepository.insert(sdkLog);

                                    onHandleResponseData(response.body());
                                    if (mListener != null) {
                                        JsonObject jsonObject = response.body();
                                        mListener.onSuccess(jsonObject, response.message(), response.code());
                                    }
                                } else {
                                    if (mListener != null) {
                                        mListener.onError(msgError, response.code());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                if (mListener != null) {
                                    // A transport failure reaches the listener as code -1 with the
                                    // throwable's message after "Error: "; if that message is
                                    // null, the text ends in "null".
                                    mListener.onError("Error: " + t.getMessage(), -1);
                                }
                            }
                        });
            }

            @Override
            public void onError(String msgError) {
                if (mListener != null) {
                    mListener.onError(msgError, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // The rerun calls isValidRequest again and passes the next attempt count, so each
                // pass gets a fresh check.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {

    }

    @Override
    protected String setTypeRequest() {
        return "USER_CONFIG";
    }
}
