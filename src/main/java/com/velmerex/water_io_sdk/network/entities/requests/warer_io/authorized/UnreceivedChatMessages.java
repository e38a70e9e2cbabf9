/*
 * Fetches chat messages from the v2 water API with a call that takes no parameters, and delivers
 * the JSON reply to an OnResult listener. The request is sent only when HandlePriority calls back
 * onCompleteTheTask; HandlePriority is given the validity result and the attempt count. Its
 * onCheckAgainValid callback reruns handleSendRequest from the start.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnreceivedChatMessages extends Authorized {

    public UnreceivedChatMessages(OnResult<JsonObject> listener) {
        super(listener);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().unreceivedChatMessages()
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                String msgError = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);
                                // Success is judged by a non-null body, not by the status code; a
                                // reply without a body goes to onError with its HTTP code.
                                if (response.body() != null) {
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
                                    // The codes passed to onError keep the sources apart: -1 for a
                                    // transport failure, -2 for an error from HandlePriority, and
                                    // the HTTP status otherwise.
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
                // Each rerun builds a fresh HandlePriority with a new validity check and an
                // attempt count one higher than before.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {

    }

    @Override
    protected String setTypeRequest() {
        return "UNRECEIVED_CHAT_MESSAGES";
    }
}
