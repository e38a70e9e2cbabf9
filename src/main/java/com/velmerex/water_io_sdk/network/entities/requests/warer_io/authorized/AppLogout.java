/*
 * Logs the user out through the v2 API and records each stage in the SDK log repository. The
 * constructor writes a prepare entry. handleSendRequest goes through HandlePriority, and on
 * completion it wraps the logout call in a lambda given to FileUpload, with isToday set to true.
 * The request is therefore sent only when FileUpload runs that lambda. Each response and transport
 * failure writes a NETWORK_FLOW entry before the listener is told.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.FileUpload;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppLogout extends Authorized {


    public AppLogout(OnResult<JsonObject> listener) {
        super(listener);
        // Written at construction, before any validity check, so an object that never sends still
        // leaves this entry.
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent " + "AppLogout",
                "Authorized", "", "",
                "");
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(this.isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // Always true; it is passed straight to FileUpload and nothing else here reads it.
                boolean isToday = true;
                // The logout request is enqueued only inside this lambda, never directly by this
                // method; execute() on the FileUpload is what sets it going.
                new FileUpload(isToday, () -> RestApi.ApiWaterV2
                        .getService()
                        .appLogout()
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                                String errorMessage = getErrorMessage(response);
                                // Runs for every response before the body check, so the shared
                                // code handling sees failures too.
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMessage);
                                if (response.body() != null) {
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "AppLogout",
                                            "Authorized", "success", "",
                                            "");
                                    new SDKLogsRepository().insert(sdkLog);
                                    onHandleResponseData(response.body());
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    // A null body is logged with the HTTP code in the status field
                                    // and the error message followed by a line break.
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "AppLogout",
                                            "Authorized", "code: " + response.code(), "",
                                            errorMessage + "\n\r");
                                    new SDKLogsRepository().insert(sdkLog);
                                    if (mListener != null)
                                        mListener.onError(errorMessage, response.code());
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                                // Logs -1 as the code, matching the code given to the listener
                                // below.
                                SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "AppLogout",
                                        "Authorized", "code: -1", "",
                                        t.getMessage() + "\n\r");
                                new SDKLogsRepository().insert(sdkLog);

                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        })).execute();
            }

            @Override
            public void onError(String errorMsg) {
                // Errors from HandlePriority are not logged, only passed on with code -2.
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
        return "APP_LOGOUT";
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }
}
