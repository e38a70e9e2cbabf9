/*
 * Posts a login update payload to the v2 water API and forwards the JSON reply to an OnResult
 * listener. HandlePriority receives the validity result and the attempt count. It calls back to
 * send the request, to report an error with code -2, or to rerun handleSendRequest. Unlike the
 * chat-status request, a failed attempt here is only reported to the listener and is not saved for
 * a later resend.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateLogin extends Authorized {

    public UpdateLogin(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // mJsonObject from the constructor is passed to the service as the request body;
                // this class adds no fields to it.
                RestApi.ApiWaterV2.getService().updateLogin(mJsonObject)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                String msgError = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);
                                if (response.body() != null) {
                                    // onHandleResponseData runs before the listener, so any
                                    // processing put there is done by the time onSuccess fires.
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
                                // If t.getMessage() is null, string concatenation makes the
                                // listener receive the text "Error: null".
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
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {

    }

    @Override
    protected String setTypeRequest() {
        return "UPDATE_LOGIN";
    }
}
