/*
 * Fetches the app shortcuts configuration from the authorized water API and passes the JSON result
 * to the caller's listener. handleSendRequest hands the validity check and the attempt count to
 * HandlePriority, which answers through one of three callbacks: run the call, report an error, or
 * check again by re-entering handleSendRequest. The listener gets onSuccess with the body, onError
 * with the HTTP code when no body came back, -1 when the call itself failed, or -2 when
 * HandlePriority rejected it.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.Authorized;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the app shortcuts configuration.
 */
public class GetAppShortcutsConfig extends Authorized {

    /**
     * The listener may be null; each result path below checks it before use.
     */
    public GetAppShortcutsConfig(OnResult<JsonObject> listener) {
        super(listener);
    }

    @Override
    protected String setTypeRequest() {
        return "GET_APP_SHORTCUTS_CONFIG";
    }

    @Override
    protected void onHandleResponseData(JsonObject body) {
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes is read and then incremented, so each re-entry through onCheckAgainValid
        // passes a count one higher than the last.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService()
                        .getAppShortcutsConfig()
                        .enqueue(new Callback<JsonObject>() {

                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // The error text is read first because an OkHttp response body can
                                // be consumed only once; the same text goes both to the error
                                // report and to the listener.
                                String errorMsg = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMsg);

                                // Retrofit leaves body() null for unsuccessful responses, so a 4xx
                                // or 5xx is reported by handleResponseCode above and then reaches
                                // onError here.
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
                                if (mListener != null) {
                                    // -1 marks a call that produced no HTTP response;
                                    // handleResponseCode is not called on this path, so no error
                                    // report is made.
                                    mListener.onError("Error: " + t.getMessage(), -1);
                                }
                            }
                        });
            }

            @Override
            public void onError(String msg) {
                if (mListener != null) {
                    // -2 marks a rejection by HandlePriority before any call was made.
                    mListener.onError(msg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
}
