/*
 * Logs in through the external-login endpoint, then prepares the session on success. It inherits
 * from AppLogin the request type APP_LOGIN and the step that stores the user id and token, and
 * differs only in the endpoint and the tag "AppExternalLogin" passed to follow-up calls. After a
 * success it enables the push flag and starts push. One second later it refreshes the URL and
 * fetches an id token, and only then does the listener hear the result.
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
import com.velmerex.water_io_sdk.network.utilities.ResendFailAsyncTask;
import com.velmerex.water_io_sdk.network.utilities.UnauthorizedStatus;
import com.velmerex.water_io_sdk.push.PushManagerRepo;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppExternalLogin extends AppLogin {

    public AppExternalLogin(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().appExternalLogin(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {

                            // The push flag and the stored user id and token are written before
                            // push setup starts.
                            SharedPrefsModuleHelper.getInstance().setFCMEnable(true);

                            onHandleResponseData(response.body());

                            // after login init push and subscribe if not subscribed yet
                            PushManagerRepo.getInstance().initPush(ModuleApp.getContext());
                            // A null subscription flag skips subscribing; only an explicit false
                            // triggers it.
                            if (PushManagerRepo.getInstance().isSubscribeToPushService != null && !PushManagerRepo.getInstance().isSubscribeToPushService) {
                                PushManagerRepo.getInstance().subscribeToPushService();
                            }

                            // delay 1 second before refreshing the URL and the token
                            Handler handler = new Handler(Looper.getMainLooper());
                            // The delayed block runs on the main thread 1000 ms later; response is
                            // captured so its body, message and code reach the listener after the
                            // delay.
                            handler.postDelayed(() -> {

                                RestApi.ApiWaterV2.getService().refreshURL("AppExternalLogin");
                                new GetIdTokenFirebase(new OnResult<JsonObject>() {
                                    @Override
                                    public void onSuccess(JsonObject data, String message, int code) {
                                        // resend the requests that failed before
                                        new ResendFailAsyncTask("AppExternalLogin").execute();

                                        new WIONetwork.Settings().reportAttributes(TriggerReport.START_APP);
                                        UnauthorizedStatus.getInstance().restNotify();
                                        if (mListener != null) {
                                            mListener.onSuccess(response.body(), response.message(), response.code());
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage, int errorCode) {
                                        // A failed token fetch still reports the login as a
                                        // success with the login response, but skips the resend,
                                        // the START_APP report and restNotify.
                                        if (mListener != null)
                                            mListener.onSuccess(response.body(), response.message(), response.code());
                                    }
                                }, "AppExternalLogin").sendRequest();
                            }, 1000);


                        } else {
                            // A non-2xx login stores nothing here and reports the server's error
                            // message with the HTTP code.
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
                // -2 marks an error reported by HandlePriority rather than by the server.
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Re-entering increments mCountTimes, so each retry passes a larger count to
                // HandlePriority.
                handleSendRequest();
            }
        });
    }
}
