/*
 * Requests a stream token from the authorized v2 service, with no arguments, and hands the JSON
 * reply to an OnResult listener. handleSendRequest wraps the call in a HandlePriority whose three
 * callbacks either send the call, report an early failure with code -2, or re-enter
 * handleSendRequest. Each HTTP reply goes to the inherited handleResponseCode first, and only then
 * to the listener's onSuccess or onError.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetStreamGenerateToken extends Authorized {

    public GetStreamGenerateToken(OnResult<JsonObject> mListener) {
        super(mListener);
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ passes the current count and then raises it, so each re-entry through
        // onCheckAgainValid hands HandlePriority a value one higher than the one before.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().getStreamGenerateToken().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The error text is read before the body check, so handleResponseCode and
                        // the listener's onError get the same string.
                        String err = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), err);

                        // Retrofit leaves the body null for non-2xx replies, so those replies
                        // reach onError with their real HTTP status code.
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
                            // -1 marks a transport failure with no HTTP reply, which keeps it
                            // apart from the -2 of the priority check and from real status codes.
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

    /**
     * Left empty, so the reply body reaches onSuccess unchanged.
     */
    @Override
    protected void onHandleResponseData(JsonObject json) {
    }

    @Override
    protected String setTypeRequest() {
        return "GET_STREAM_GENERATE_TOKEN";
    }
}
