/*
 * Posts a caller-supplied JsonObject to the authorized v2 user extended info endpoint and returns
 * the JSON reply through an OnResult listener. The object is handed to the superclass constructor
 * and read back as mJsonObject when the call is sent. HandlePriority gets the validity result and
 * a count, and it decides whether the request runs, fails with -2, or restarts through
 * handleSendRequest. The response code is reported through handleResponseCode before the listener
 * learns the outcome.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetUserExtendedInfo extends Authorized {

    public GetUserExtendedInfo(JsonObject mJsonObject, OnResult<JsonObject> mListener) {
        // The request body is stored by the superclass, and each retry sends that same object
        // again.
        super(mJsonObject, mListener);
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ gives the count before the increment, so a first pass and a retry give
        // HandlePriority different numbers.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().getUserExtendedInfo(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String err = getErrorMessage(response);
                        // This runs for every reply, whether it succeeded or not, before the
                        // listener is called.
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), err);

                        // For non-2xx statuses Retrofit sets the body to null, so they follow the
                        // onError branch with the HTTP code.
                        if (response.body() != null) {
                            onHandleResponseData(response.body());

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }
                        } else {

                            if (mListener != null) {
                                mListener.onError(err, response.code());
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (mListener != null) {
                            // -1 signals that no HTTP reply arrived at all.
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                if (mListener != null) {
                    mListener.onError(msg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject json) {
    }

    @Override
    protected String setTypeRequest() {
        return "GET_USER_EXTENDED_INFO";
    }
}
