/*
 * Fetches the tutorial links from the authorized v2 service, with no arguments, and passes the
 * JSON reply to an OnResult listener. HandlePriority receives the isValidRequest() result and a
 * retry count, then calls back to send the request, to report an error with code -2, or to run
 * handleSendRequest again. Every HTTP reply is first passed to handleResponseCode with the request
 * type and URL, and then sent to the listener.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTutorialLinks extends Authorized {

    public GetTutorialLinks(OnResult<JsonObject> mListener) {
        super(mListener);
    }

    @Override
    public void handleSendRequest() {
        // The post-increment hands over the count before raising it, so every pass through
        // onCheckAgainValid sends HandlePriority the next higher number.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().getTutorialLinks().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String err = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), err);

                        // A null body, which Retrofit gives for any non-2xx status, goes to
                        // onError together with that status code.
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
                            // Network or conversion failures have no status, so -1 stands in as
                            // the code and the throwable's message is prefixed with "Error: ".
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
                // Retrying rebuilds a fresh HandlePriority with the same listener and the raised
                // counter.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject json) {
    }

    @Override
    protected String setTypeRequest() {
        return "GET_TUTORIAL_LINKS";
    }
}
