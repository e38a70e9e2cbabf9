/*
 * Sends a client id, client secret, redirect URL and scope string to the v2 API's app-to-app login
 * call and forwards the JSON reply to an optional listener. The constructor stores the four values
 * and writes a prepare log entry. handleSendRequest defers to HandlePriority, which sends the
 * call, reports a -2 error, or calls handleSendRequest again. Each response and transport failure
 * also adds a NETWORK_FLOW entry to the SDK log repository.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppToAppLogin extends Authorized {

    /**
     * All four values are final and passed unchanged to the service on every attempt, including
     * each repeat through onCheckAgainValid.
     */
    private final String client_id;
    private final String client_secret;
    private final String redirect_url;
    private final String scopes;

    public AppToAppLogin(String client_id, String client_secret, String redirect_url, String scopes, OnResult<JsonObject> listener) {
        super(listener);
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.redirect_url = redirect_url;
        this.scopes = scopes;

        // Logged when the object is built, whether or not the request is ever sent.
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent " + "AppToAppLogin",
                "Authorized", "", "");
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ passes the count from before this attempt, then raises it by one.
        new HandlePriority(this.isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2
                        .getService()
                        .appToAppLogin(client_id, client_secret, redirect_url, scopes)
                        .enqueue(new Callback<JsonObject>() {

                            @Override
                            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                                String errorMessage = getErrorMessage(response);
                                // Called for every response before the body check, so HTTP errors
                                // go through the shared code handling too.
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMessage);
                                if (response.body() != null) {
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "AppToAppLogin",
                                            "Authorized", "success", "", "");
                                    new SDKLogsRepository().insert(sdkLog);
                                    onHandleResponseData(response.body());
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    // On a null body the log records fail and the error message,
                                    // and the listener gets that same message with the HTTP code,
                                    // for example 401.
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "AppToAppLogin",
                                            "Authorized", "fail", errorMessage, "");
                                    new SDKLogsRepository().insert(sdkLog);
                                    if (mListener != null)
                                        mListener.onError(errorMessage, response.code());
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                                // The failure entry keeps the request URL next to the throwable's
                                // message, so the log shows which call failed.
                                SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "AppToAppLogin",
                                        "Authorized", "onFailure", t.getMessage(),
                                        call.request().url().toString());
                                new SDKLogsRepository().insert(sdkLog);

                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {
                // Validity errors from HandlePriority skip the log and reach the listener with
                // code -2.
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
        return "APP_TO_APP_LOGIN";
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }
}
