/*
 * Fetches an encouragement sentence with a request that has no body, gated by HandlePriority. The
 * isValidRequest result and the attempt count decide whether the task runs, an error is reported,
 * or validity is checked again by re-entering handleSendRequest. Each reply goes through
 * handleResponseCode before the listener sees it. The listener gets the HTTP status on failure, -1
 * for transport errors and -2 for priority errors.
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

public class EncouragementSentence extends Unauthorized {
    public EncouragementSentence(OnResult<JsonObject> listener) {
        // No payload is given, only a listener, since the request carries no body.
        super(listener);
    }
    /**
     * Nothing is stored, so the body goes to the listener untouched.
     */
    @Override
    protected void onHandleResponseData(JsonObject json)
    {

    }
    @Override
    public void handleSendRequest() {
        int isValidCall = isValidRequest();
        // mCountTimes++ passes the current count and then increments it, so each re-entry through
        // onCheckAgainValid hands HandlePriority a count one higher than the call before.
        new HandlePriority(isValidCall, mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().getEncouragementSentence().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        // Computed before the success check because handleResponseCode takes it on
                        // every reply, successful or not.
                        String errorMessage = getErrorMessage(response);
                        //Split response code for handle special situations
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(),errorMessage);
                        //When the server returned a successful response
                        if (response.isSuccessful()) {
                            //Handle Response
                            onHandleResponseData(response.body());
                             // Only the status is checked here, so a 2xx reply with no content
                             // reaches onSuccess with a null body.
                             if (mListener != null)
                                 mListener.onSuccess(response.body(), response.message(), response.code());
                        } else {
                            if (mListener != null)
                                mListener.onError(errorMessage, response.code());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        //When an error occurred when trying to connect to the server or a data processing error
                        String errorMsg = "Error: " + t.getMessage();
                        // -1 separates connection or parsing failures from HTTP statuses and from
                        // the -2 priority errors.
                        if (mListener != null)
                             mListener.onError(errorMsg,-1);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                // -2 marks a request stopped by the priority check before any network call.
                if (mListener != null)
                    mListener.onError(errorMsg,-2);
            }

            @Override
            public void onCheckAgainValid() {
                // Re-entry recomputes isValidRequest and builds a new HandlePriority, with the
                // count already advanced.
                handleSendRequest();
            }
        });
    }

    @Override
    protected String setTypeRequest() {
        return "ENCOURAGEMENT_SENTENCE";
    }

}
