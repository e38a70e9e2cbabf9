/*
 * Fetches the Alexa settings from the authorized water API and passes the JSON result to the
 * caller's listener. The call runs only when HandlePriority invokes onCompleteTheTask; a rejection
 * reports -2, a call with no HTTP response reports -1, and a response without a body reports its
 * HTTP code. On success the body goes to onHandleResponseData before the listener.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlexaSettingsGet extends Authorized {
    public AlexaSettingsGet(OnResult<JsonObject> listener) {
        super(listener);
    }

    @Override
    protected void onHandleResponseData(JsonObject response) {

    }

    @Override
    protected String setTypeRequest() {
        return "ALEXA_SETTINGS_GET";
    }

    @Override
    public void handleSendRequest() {
        // Each re-entry through onCheckAgainValid passes a count one higher than the last.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService()
                        .alexaSettingsGet()
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // The error body is read once here and the same text serves both
                                // the report and the listener.
                                String errorMsg = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMsg);

                                // Retrofit leaves body() null for unsuccessful responses, so a 4xx
                                // or 5xx ends in onError after being reported above.
                                if (response.body() != null) {
                                    onHandleResponseData(response.body());

                                    if (mListener != null) {
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                    }
                                } else {
                                    if (mListener != null) {
                                        mListener.onError(errorMsg, response.code());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // This path skips handleResponseCode, so a call with no HTTP
                                // response is not reported.
                                if (mListener != null) {
                                    mListener.onError("Error: " + t.getMessage(), -1);
                                }
                            }
                        });
            }

            @Override
            public void onError(String message) {
                if (mListener != null) {
                    mListener.onError(message, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
}
