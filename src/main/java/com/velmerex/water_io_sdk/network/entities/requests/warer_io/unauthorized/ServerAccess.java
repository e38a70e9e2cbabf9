package com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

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
import com.velmerex.water_io_sdk.push.PushManagerRepo;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the user id and token. On success it also sets the FCM flag, starts push, and one second
 * later requests a Firebase id token before notifying the listener.
 */
public class ServerAccess extends Unauthorized {

    public ServerAccess(OnResult<JsonObject> listener) {
        super(listener);
    }

    @Override
    public void handleSendRequest() {

        // mCountTimes++ passes the current count and then bumps it, so every retry through
        // onCheckAgainValid sees a higher count.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                RestApi.ApiWaterV2.getService().serverAccess().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull final Response<JsonObject> response) {

                        String errorMsg = getErrorMessage(response);

                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMsg);
                        if (response.isSuccessful()) {

                            SharedPrefsModuleHelper.getInstance().setFCMEnable(true);

                            onHandleResponseData(response.body());
                            PushManagerRepo.getInstance().initPush(ModuleApp.getContext());
                            // The flag is a nullable Boolean. Null skips the subscribe call, as
                            // does true. Only an explicit false subscribes.
                            if(PushManagerRepo.getInstance().isSubscribeToPushService!=null && !PushManagerRepo.getInstance().isSubscribeToPushService) {
                                PushManagerRepo.getInstance().subscribeToPushService();
                            }
                            // The listener is notified only after this one-second delay on the
                            // main thread, once the token request finishes.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                RestApi.ApiWaterV2.getService().refreshURL("ServerAccess");
                                new GetIdTokenFirebase(new OnResult<JsonObject>() {
                                    @Override
                                    public void onSuccess(JsonObject data, String message, int code) {
                                        // The listener waits for the attribute report to complete.
                                        // Failed requests are resent before the listener is
                                        // called.
                                        new WIONetwork.Settings().reportAttributes(TriggerReport.START_APP, () -> {
                                            new ResendFailAsyncTask("ServerAccess").execute();
                                            if (mListener != null)
                                                mListener.onSuccess(response.body(), response.message(), response.code());
                                        });

                                    }

                                    @Override
                                    public void onError(String errorMsg, int code) {
                                        // A token failure still reports success with the
                                        // server-access response. The attribute report and the
                                        // resend are skipped.
                                        if (mListener != null)
                                            mListener.onSuccess(response.body(), response.message(), response.code());

                                    }
                                }, "ServerAccess").sendRequest();

                            }, 1000);

                        } else {
                            if (mListener != null)
                                mListener.onError(errorMsg, response.code());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (mListener != null) {
                            // -1 marks a transport failure with no HTTP status.
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            // Priority errors end here, and mListener gets no callback.
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected Integer isValidCall() {
        return 0;
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {
        // Stores the user id and token taken from the response body.
        HandleResponse.setUserIdAndToken(jsonObject);
    }

    @Override
    protected String setTypeRequest() {
        return "SERVER_ACCESS";
    }


}
