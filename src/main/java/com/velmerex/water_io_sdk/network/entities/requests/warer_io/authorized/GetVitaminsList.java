/*
 * Fetches the vitamins list from the authorized v2 service, with no parameters, and returns the
 * JSON reply through an OnResult listener. HandlePriority takes the validity result and a count
 * and answers through one callback: it dispatches the request, reports a -2 error, or re-enters
 * handleSendRequest. For every HTTP reply, handleResponseCode runs first and then the listener,
 * and the listener is skipped whenever it is null.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetVitaminsList extends Authorized {

    public GetVitaminsList(OnResult<JsonObject> mListener) {
        super(mListener);
    }

    @Override
    public void handleSendRequest() {
        // The count is read before it is incremented, so each new HandlePriority from a retry sees
        // a value one larger.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().getVitaminsList().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String err = getErrorMessage(response);
                        // handleResponseCode gets the reply, the type label and the request URL
                        // even when the call failed at the HTTP level.
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), err);

                        // Retrofit's body is null for non-2xx statuses, which sends them to
                        // onError with the status code.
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
                            // Transport failures use -1 because there is no HTTP status to report.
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
                // Each retry sends the same request again with a fresh HandlePriority.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject json) {
    }

    @Override
    protected String setTypeRequest() {
        return "GET_VITAMINS_LIST";
    }
}
