/*
 * Posts a caller-built JSON object to create a leaderboard group and reports the reply to an
 * optional listener. Three paths count as failures: a non-200 status, a transport failure and a
 * HandlePriority error. Each of them stores a message in mErrorMsgRequest and passes the original
 * request JSON to onHandleResponseData. The send itself goes through HandlePriority, which may
 * also call handleSendRequest again.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreatingNewLeaderboardGroup extends Authorized {


    /**
     * The JSON is sent as the request body on every attempt and is also what the failure paths
     * hand to onHandleResponseData.
     */
    public CreatingNewLeaderboardGroup(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(this.isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2
                        .getService()
                        .creatingNewLeaderboardGroup(mJsonObject)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                                String errorMessage = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMessage);
                                if (response.body() != null) {
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    if (mListener != null)
                                        mListener.onError(errorMessage, response.code());

                                }
                                // Separate from the body check: a 201 with a body first reaches
                                // onSuccess and then still sets mErrorMsgRequest to "201", while a
                                // 200 skips this block.
                                if (response.code() != 200) {
                                    mErrorMsgRequest = String.valueOf(response.code());
                                    onHandleResponseData(mJsonObject);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                                // The throwable's message is stored before the listener hears of
                                // the failure with code -1.
                                mErrorMsgRequest = t.getMessage();
                                onHandleResponseData(mJsonObject);

                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {
                // Same bookkeeping for HandlePriority errors: the message is stored, then the
                // listener gets code -2.
                mErrorMsgRequest = errorMsg;
                onHandleResponseData(mJsonObject);

                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });

    }

    @Override
    protected String setTypeRequest() {
        return "CREATING_NEW_LEADERBOARD_GROUP";
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }
}
