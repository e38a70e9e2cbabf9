/*
 * Sends a user profile update to the v2 water API, reports the outcome to an OnResult listener,
 * and writes progress entries to the SDK log table. The listener constructor logs a prepare entry
 * when it runs, and the success path logs again once a body arrives. A prepare entry without a
 * matching success entry therefore marks an attempt that failed or is still pending. The second
 * constructor, which takes an id, payload and timestamp, writes no prepare entry.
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

public class UpdateUserProfile extends Authorized {

    public UpdateUserProfile(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);

        //send logs
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent UpdateUserProfile", "Authorized", "", "");
        SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
        sdkLogsRepository.insert(sdkLog);
    }

    //for request error
    public UpdateUserProfile(int idRequest, JsonObject jsonObject, long timeStamp) {
        super(idRequest, jsonObject, timeStamp);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().updateUserProfile(mJsonObject)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                String msgError = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);
                                // A non-null body counts as success whatever the status; the
                                // success log entry is written before onHandleResponseData and the
                                // listener run.
                                if (response.body() != null) {
                                    //send logs
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "UpdateUserProfile", "Authorized", "success", "", "");
                                    SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                                    sdkLogsRepository.insert(sdkLog);

                                    onHandleResponseData(response.body());
                                    if (mListener != null) {
                                        JsonObject jsonObject = response.body();
                                        mListener.onSuccess(jsonObject, response.message(), response.code());
                                    }
                                } else {
                                    // A reply without a body, a transport failure and a
                                    // HandlePriority error are all reported to the listener only;
                                    // none of them writes an SDK log entry.
                                    if (mListener != null) {
                                        mListener.onError(msgError, response.code());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                if (mListener != null) {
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
                // Rerunning from the top repeats the validity check but not the prepare log,
                // because that log is written in the constructor.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {

    }

    @Override
    protected String setTypeRequest() {
        return "UPDATE_USER_PROFILE";
    }
}
