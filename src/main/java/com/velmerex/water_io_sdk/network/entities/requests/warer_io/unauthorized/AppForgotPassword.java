/*
 * Sends a forgotten-password request with the caller's JSON body and passes the server's reply
 * straight to the listener. Nothing is stored from the response. Errors carry the HTTP code, -1
 * for a transport failure, or -2 for a HandlePriority error.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppForgotPassword extends Unauthorized {

    public AppForgotPassword(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    @Override
    protected String setTypeRequest() {
        return "APP_FORGET_PASSWORD";
    }

    /**
     * Left empty: a successful reply needs no local processing before the listener is called.
     */
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ hands HandlePriority the current count and raises it, so a re-check
        // through onCheckAgainValid reaches it with the next count.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().appForgotPassword(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            onHandleResponseData(response.body());
                            if (mListener != null) {
                                // The body is passed on as received and may be null for an empty
                                // 2xx reply.
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }
                        } else {
                            if (mListener != null)
                                mListener.onError(getErrorMessage(response), response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (mListener != null)
                            mListener.onError("Error: " + t.getMessage(), -1);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
}
