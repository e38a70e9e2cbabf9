/*
 * Posts a caller-supplied JSON object to a settings endpoint of the v2 water API and reports the
 * outcome to an optional OnResult listener. handleSendRequest passes the current validity result
 * and an attempt counter to HandlePriority. Its callback then either sends the request, reports an
 * error with code -2, or runs handleSendRequest again.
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

public class AlexaSettingsPost extends Authorized {

    /**
     * This form takes no listener, which is why every listener call below is guarded by a null
     * check.
     */
    public AlexaSettingsPost(int idRequest, JsonObject json, long timeStamp) {
        super(idRequest, json, timeStamp);
    }

    public AlexaSettingsPost(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ hands HandlePriority the count before this attempt and then raises it: the
        // first call passes 0, a repeat through onCheckAgainValid passes 1.
        new HandlePriority(this.isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2
                        .getService()
                        .alexaSettingsPost(mJsonObject)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                                String errorMessage = getErrorMessage(response);
                                // Runs for every HTTP response, success or not, before the
                                // listener is told.
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMessage);
                                if (response.body() != null) {
                                    onHandleResponseData(response.body());
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    // A null body, as Retrofit gives for non-2xx replies, sends
                                    // the precomputed error message with the HTTP code.
                                    if (mListener != null)
                                        mListener.onError(errorMessage, response.code());
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                                // Transport failures skip handleResponseCode and use code -1,
                                // distinct from the -2 of a HandlePriority error.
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

    @Override
    protected String setTypeRequest() {
        return "ALEXA_SETTINGS_POST";
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }
}
