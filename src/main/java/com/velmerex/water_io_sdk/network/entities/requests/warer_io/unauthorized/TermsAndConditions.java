package com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the terms and conditions. The body goes to the listener as-is, because
 * onHandleResponseData keeps nothing.
 */
public class TermsAndConditions extends Unauthorized {

    public TermsAndConditions(OnResult<JsonObject> listener) {
        super(listener);
    }

    @Override
    public void handleSendRequest() {

        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                RestApi.ApiWaterV2.getService().getTermsAndConditions().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                        String errorMsg = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMsg);

                        // A null body counts as an error, even on a 2xx status, and is reported
                        // with that status code.
                        if (response.body() != null && response.isSuccessful()) {
                            onHandleResponseData(response.body());
                            if (mListener != null)
                                mListener.onSuccess(response.body(), response.message(), response.code());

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

            @Override
            public void onError(String errorMsg) {
                // -2 marks a rejection by HandlePriority, kept apart from HTTP codes and -1.
                if (mListener != null)
                    mListener.onError(errorMsg, -2);

            }

            @Override
            public void onCheckAgainValid() {
                // Re-enters the whole request, so the retry count rises each time.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }

    @Override
    protected String setTypeRequest() {
        return "TERMS_AND_CONDITIONS";
    }

}
