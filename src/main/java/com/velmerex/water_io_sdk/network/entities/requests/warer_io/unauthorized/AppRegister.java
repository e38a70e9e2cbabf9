/*
 * Sends the app registration payload straight to the ApiWaterV2 service, without the priority
 * check the sibling requests use. On a 2xx reply it turns the FCM flag on, stores the user id and
 * token from the body, starts push setup and subscribes if needed. One second later, on the main
 * thread, it refreshes the URL, requests a Firebase id token and notifies the listener. Once the
 * token arrives, attributes are reported with START_APP and failed requests are resent. The
 * listener gets the HTTP status on a non-2xx reply, or -1 with an "Error: " prefix when the call
 * itself fails.
 */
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
import com.velmerex.water_io_sdk.network.utilities.HandleResponse;
import com.velmerex.water_io_sdk.network.utilities.ResendFailAsyncTask;
import com.velmerex.water_io_sdk.network.utilities.UnauthorizedStatus;
import com.velmerex.water_io_sdk.push.PushManagerRepo;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppRegister extends Unauthorized {
    /**
     * The JSON becomes mJsonObject, which is sent as the request body. The listener is stored as
     * mListener and may be null.
     */
    public AppRegister(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    @Override
    protected void onHandleResponseData(JsonObject json) {
        // Runs after the FCM flag is set and before push setup and the delayed follow-ups, so
        // those steps see the newly stored user id and token.
        HandleResponse.setUserIdAndToken(json);
    }
    @Override
    public void handleSendRequest() {
        // Enqueued at once with no isValidRequest or HandlePriority gate, so nothing here retries
        // or rechecks the request.
        RestApi.ApiWaterV2.getService().appRegister(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        //When the server returned a successful response
                        if (response.isSuccessful()) {
                            SharedPrefsModuleHelper.getInstance().setFCMEnable(true);
                            onHandleResponseData(response.body());
                            PushManagerRepo.getInstance().initPush(ModuleApp.getContext());
                            // The flag is a boxed Boolean, so only an explicit false triggers the
                            // subscription; null and true both skip it.
                            if (PushManagerRepo.getInstance().isSubscribeToPushService != null && !PushManagerRepo.getInstance().isSubscribeToPushService)
                                PushManagerRepo.getInstance().subscribeToPushService();
                            //Follow-up requests run one second later on the main thread
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                // The "AppRegister" string tags the refresh call, and the same tag
                                // is passed to the token request and the resend task below.
                                RestApi.ApiWaterV2.getService().refreshURL("AppRegister");
                                new GetIdTokenFirebase(new OnResult<JsonObject>() {
                                    @Override
                                    public void onSuccess(JsonObject jsonObject, String message, int code) {
                                        // Runs only after a successful token reply, so a token
                                        // error skips both the START_APP report and the resend.
                                        new WIONetwork.Settings().reportAttributes(TriggerReport.START_APP);
                                        //must to call after GetIdTokenFirebase!
                                        new ResendFailAsyncTask("AppRegister").execute();//resend failed requests
                                    }
                                    // A token error ends the chain silently: there is no attribute
                                    // report, no resend and no listener call.
                                    @Override
                                    public void onError(String error, int code) {
                                    }
                                }, "AppRegister").sendRequest();
                                // Runs as soon as sendRequest returns, without waiting for the
                                // token callback, and so does the listener call below.
                                UnauthorizedStatus.getInstance().restNotify();
                                // Success reaches the listener about one second after the reply,
                                // carrying the original body, message and code.
                                if (mListener != null)
                                    mListener.onSuccess(response.body(), response.message(), response.code());
                            }, 1000);
                        }else {
                            if (mListener != null) {
                                // Error text comes from the base helper, and the HTTP status is
                                // passed through unchanged, for example 400 or 500.
                                String errorMessage = getErrorMessage(response);
                                mListener.onError(errorMessage, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        //When an error occurred when trying to connect to the server or a data processing error
                        String errorMsg = "Error: " + t.getMessage();
                        // -1 marks a failure with no HTTP status, such as no connection or a body
                        // that could not be parsed.
                        if (mListener != null)
                            mListener.onError(errorMsg,-1);
                    }
                });
    }

    @Override
    protected String setTypeRequest() {
        // Type name for this request. The sibling requests pass mTypeRequest to
        // handleResponseCode.
        return "APP_REGISTER";
    }
}
