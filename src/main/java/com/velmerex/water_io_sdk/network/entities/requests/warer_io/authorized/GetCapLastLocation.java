/*
 * Fetches the cap's last known location with no parameters and hands the raw JSON reply to the
 * listener. handleSendRequest runs the call through HandlePriority, which either sends it, reports
 * an error with code -2, or asks for the validity check to run again, which restarts
 * handleSendRequest. A reply with a body goes to onSuccess. A reply without one goes to onError
 * with the HTTP code and the parsed error text, and a transport failure goes to onError with -1.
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

public class GetCapLastLocation extends Authorized {

    /**
     * Unlike the firmware requests, this uses the single-argument parent constructor and writes no
     * SDK log.
     */
    public GetCapLastLocation( @NonNull OnResult<JsonObject> callback) {
        super(callback);

    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                Call<JsonObject> apiCall = RestApi.ApiWaterV2.getService().getCapLastLocation();

                apiCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> apiCall, @NonNull Response<JsonObject> response) {
                            final String errMessage = getErrorMessage(response);
                            // The shared response-code handling runs before the body check, for
                            // both successful and failed replies.
                            handleResponseCode(response, mTypeRequest, apiCall.request().url().toString(),errMessage);
                            if (response.body() != null) {
                                onHandleResponseData(response.body());
                                if (mListener != null) {
                                    mListener.onSuccess( response.body(), response.message(), response.code());
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.onError( errMessage, response.code());
                                }
                            }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (mListener != null) {
                            // The message gets an "Error: " prefix, so a failure whose message is
                            // "timeout" reaches the listener as "Error: timeout" with code -1.
                            mListener.onError( "Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null) {
                    mListener.onError( errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject response) {
    }

    @Override
    protected String setTypeRequest() {
        return "GET_CAP_LAST_LOCATION";
    }
}
