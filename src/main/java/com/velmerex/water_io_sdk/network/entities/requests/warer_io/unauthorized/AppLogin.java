/*
 * Logs the user in with the caller's JSON body and, on success, prepares the session before
 * telling the listener. A 2xx reply enables the push flag, stores the user id and token through
 * onHandleResponseData, starts push and subscribes if needed. After a one-second delay on the main
 * thread it refreshes the service URL and fetches an id token. AppExternalLogin reuses the type
 * and the storing step and repeats this flow against its own endpoint.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.enums.TriggerReport;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetIdTokenFirebase;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.network.utilities.HandleResponse;
import com.velmerex.water_io_sdk.network.utilities.ResendFailAsyncTask;
import com.velmerex.water_io_sdk.network.utilities.UnauthorizedStatus;
import com.velmerex.water_io_sdk.push.PushManagerRepo;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppLogin extends Unauthorized {

    public AppLogin(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    @Override
    protected String setTypeRequest() {
        // AppExternalLogin inherits this value, so both login paths report the same request type.
        return "APP_LOGIN";
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {
        // save userId and token
        HandleResponse.setUserIdAndToken(jsonObject);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().appLogin(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {

                            // Set before the credentials are stored and before push setup, ahead
                            // of any listener callback.
                            SharedPrefsModuleHelper.getInstance().setFCMEnable(true);

                            onHandleResponseData(response.body());

                            // after login init push and subscribe if not subscribed yet
                            PushManagerRepo.getInstance().initPush(ModuleApp.getContext());
                            // Subscribing happens only for an explicit false; a null flag skips
                            // it.
                            if (PushManagerRepo.getInstance().isSubscribeToPushService != null && !PushManagerRepo.getInstance().isSubscribeToPushService) {
                                PushManagerRepo.getInstance().subscribeToPushService();
                            }

                            // delay 1 second before refreshing the URL and the token
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> {

                                // The same "AppLogin" tag is passed to refreshURL, the token
                                // request and the resend task.
                                RestApi.ApiWaterV2.getService().refreshURL("AppLogin");
                                new GetIdTokenFirebase(new OnResult<JsonObject>() {
                                    @Override
                                    public void onSuccess(JsonObject data, String message, int code) {
                                        // resend the requests that failed before
                                        new ResendFailAsyncTask("AppLogin").execute();

                                        // START_APP attributes are reported, then restNotify runs,
                                        // and the listener is told last.
                                        new WIONetwork.Settings().reportAttributes(TriggerReport.START_APP);
                                        UnauthorizedStatus.getInstance().restNotify();
                                        if (mListener != null) {
                                            mListener.onSuccess(response.body(), response.message(), response.code());
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage, int errorCode) {
                                        // When the token fetch fails, the login still counts as a
                                        // success with the original response, but the resend, the
                                        // attribute report and restNotify are skipped.
                                        if (mListener != null)
                                            mListener.onSuccess(response.body(), response.message(), response.code());
                                    }
                                }, "AppLogin").sendRequest();
                            }, 1000);


                        } else {
                            // With a non-2xx reply nothing is stored and push is not touched; the
                            // listener gets the server's error message and the HTTP code.
                            if (mListener != null)
                                mListener.onError(getErrorMessage(response), response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // -1 marks a transport failure with no HTTP response.
                        if (mListener != null)
                            mListener.onError("Error: " + t.getMessage(), -1);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                // -2 marks an error from HandlePriority rather than from the server.
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
}
