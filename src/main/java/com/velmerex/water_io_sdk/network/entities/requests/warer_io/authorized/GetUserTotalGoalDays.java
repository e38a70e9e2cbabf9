/*
 * Fetches the user's total goal days from the authorized v2 service, with no parameters, and
 * returns the JSON through an OnResult listener. handleSendRequest builds a HandlePriority from
 * isValidRequest() and an incremented count. Its callbacks send the call, report an error with
 * code -2, or loop back into handleSendRequest. Replies are logged through handleResponseCode, and
 * then they split on whether Retrofit produced a body.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetUserTotalGoalDays extends Authorized {

    public GetUserTotalGoalDays(OnResult<JsonObject> mListener) {
        super(mListener);
    }

    @Override
    public void handleSendRequest() {
        // The count goes in before it is incremented, so each retry through onCheckAgainValid
        // passes a value one higher.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().getUserTotalGoalDays().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String err = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), err);

                        // Retrofit gives a body only for 2xx replies, so any other status reaches
                        // onError with that code.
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
                            // The code -1 separates transport failures from the -2 priority error
                            // and from HTTP statuses.
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                if (mListener != null) {
                    // -2 is the code the listener sees when HandlePriority rejects the request
                    // before any network call.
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
     * No processing here, so onSuccess receives the raw reply body.
     */
    @Override
    protected void onHandleResponseData(JsonObject json) {
    }

    @Override
    protected String setTypeRequest() {
        return "GET_USER_TOTAL_GOAL_DAYS";
    }
}
