/*
 * Posts a notification payload behind a HandlePriority gate. Unlike its siblings, it does not call
 * handleResponseCode, and it builds the error text only for non-2xx replies. Priority errors and
 * transport failures both reach the listener with code -1 and an "Error: " prefix, so the listener
 * cannot tell them apart by code alone.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InternalNotification extends Unauthorized {
    public InternalNotification(JsonObject jsonObject, OnResult<JsonObject> listener) {
        // The JSON becomes mJsonObject, which is posted as the request body.
        super(jsonObject, listener);
    }

    /**
     * Nothing is stored from the reply, so the body is passed to the listener as received.
     */
    @Override
    protected void onHandleResponseData(JsonObject json) {
    }
    @Override
    public void handleSendRequest() {
        int isValidCall = isValidRequest();
        // The count is handed over before it is incremented, so each recheck through
        // onCheckAgainValid sees a higher number.
        new HandlePriority(isValidCall, mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // The reply is not routed through handleResponseCode here, so status-specific
                // handling in the base class is not applied to this request.
                RestApi.ApiWaterV2.getService().internalNotification(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        //When the server returned a successful response
                        if (response.isSuccessful()) {
                            //Handle Response
                            onHandleResponseData(response.body());
                            //After handle response
                             if (mListener != null)
                                 mListener.onSuccess(response.body(), response.message(), response.code());
                        } else {
                            // Error text is built only on this path, and the listener gets the
                            // HTTP status, for example 500.
                            if (mListener != null)
                                mListener.onError( getErrorMessage(response),response.code());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        //When an error occurred when trying to connect to the server or a data processing error
                        String errorMsg = "Error: " + t.getMessage();
                        // -1 marks a connection or parsing failure with no HTTP status.
                        if (mListener != null)
                             mListener.onError(errorMsg,-1);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                // Uses -1 and the "Error: " prefix, the same as a transport failure, rather than
                // the -2 used elsewhere for priority errors.
                if (mListener != null)
                    mListener.onError("Error: " +errorMsg, -1);
            }

            @Override
            public void onCheckAgainValid() {
                // Re-entry recomputes isValidRequest and creates a new HandlePriority.
                handleSendRequest();
            }
        });

    }

    @Override
    protected String setTypeRequest() {
        return "INTERNAL_NOTIFICATION";
    }
}
