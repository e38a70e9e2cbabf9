/*
 * Fetches hydration data for one date, sends the caller's time offset alongside it, and passes the
 * JSON reply straight to the listener. The date and offset are kept as strings exactly as given
 * and sent on every attempt. HandlePriority decides whether the call goes out, fails with code -2,
 * or is checked again by calling handleSendRequest once more.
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

public class GetDailyHydration extends Authorized {
    private final String date;
    /**
     * Kept as a string and not parsed here, so its format is whatever the service call passes on.
     */
    private final String timeOffset;
    public GetDailyHydration(@NonNull OnResult<JsonObject> callback , String date , String timeOffset) {
        super(callback);
        this.date = date;
        this.timeOffset = timeOffset;
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes grows by one on each entry, so a re-check through onCheckAgainValid counts
        // as a new attempt.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                Call<JsonObject> apiCall = RestApi.ApiWaterV2.getService().getDailyHydration(date,timeOffset);

                apiCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        final String errMessage = getErrorMessage(response);
                        // Called for every reply, even one whose body is null, before the listener
                        // is notified.
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(),errMessage);
                        if (response.body() != null) {
                            onHandleResponseData(response.body());
                            if (mListener != null) {
                                mListener.onSuccess( response.body(), response.message(), response.code());
                            }
                        } else {
                            if (mListener != null) {
                                // A non-null listener gets the parsed error text with the HTTP
                                // status; for example, a 401 reply with no body reaches onError
                                // with code 401.
                                mListener.onError( errMessage, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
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
        return "GET_DAILY_HYDRATION";
    }
}
