/*
 * Performs registration on behalf of a given AppRegister once HandlePriority runs the task. It
 * reuses that request's payload, response handling and listener. Only HTTP 202 counts as success,
 * which stores the id and token, starts push setup and requests a Firebase token with no listener.
 * Priority errors report -2, and a recheck restarts through the AppRegister's own direct send.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetIdTokenFirebase;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.push.PushManagerRepo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AppRegisterPriorityCallback implements HandlePriority.CallbackHandlePriority
{
    /**
     * Source of the payload, the response handling and the listener. This callback holds no state
     * of its own.
     */
    final AppRegister appRegister;

    AppRegisterPriorityCallback(AppRegister appRegister)
    {
        this.appRegister = appRegister;

    }

    @Override
    public void onCompleteTheTask() {
        RestApi.ApiWaterV2.getService().appRegister(appRegister.mJsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                //When the server returned a successful response
                if (response.code() == 202) {
                    // Reached only when the status is exactly 202. A 200 or 201 falls into the
                    // error branch even though it is a 2xx reply.
                    appRegister.onHandleResponseData(response.body());

                    PushManagerRepo.getInstance().initPush(ModuleApp.getContext());
                    // The null listener means the token result is not observed here, so no
                    // attribute report or resend of failed requests follows.
                    new GetIdTokenFirebase(null, "AppRegister").sendRequest();
                    if (appRegister.mListener != null)
                        appRegister.mListener.onSuccess(response.body(), response.message(), response.code());
                }else {
                    // Error text here comes from response.message() with an "Error : " prefix, not
                    // from getErrorMessage.
                    if (appRegister.mListener != null)
                        appRegister.mListener.onError("Error : " + response.message(), response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                //When an error occurred when trying to connect to the server or a data processing error
                String errorMsg = "Error: " + t.getMessage();
                // -1 separates connection or parsing failures from HTTP statuses and from the -2
                // priority errors.
                if (appRegister.mListener != null)
                     appRegister.mListener.onError(errorMsg,-1);
            }
        });
    }

    @Override
    public void onError(String errorMsg)
    {
        // -2 tells the listener the request was stopped by the priority check and never reached
        // the server.
        if (appRegister.mListener != null)
            appRegister.mListener.onError(errorMsg,-2);
    }
    @Override
    public void onCheckAgainValid() {
        // Restarts through AppRegister.handleSendRequest, which sends directly and does not come
        // back through this callback.
        appRegister.handleSendRequest();
    }
}
