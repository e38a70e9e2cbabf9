/*
 * Asks the server whether the app is valid, behind a HandlePriority gate. The payload comes from
 * AnalyticsEventHelper unless an id, JSON and timestamp are supplied. Every reply goes through
 * handleResponseCode. A 2xx reply with a body hands the listener only its nested "body" object.
 * Priority errors are reported as -1 with an "Error: " prefix, the same code as transport
 * failures.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IsValidApp extends Unauthorized {
    public IsValidApp(OnResult<JsonObject> listener)
    {
        // Builds the payload with AnalyticsEventHelper.getJsonIsValidApp at construction time, so
        // a recheck resends the same payload.
        super(AnalyticsEventHelper.getJsonIsValidApp(),listener);
    }
    public IsValidApp(int idRequest, JsonObject jsonObject, long timeStamp)
    {
        // Passes a request id, payload and timestamp to the base class. No listener is set here,
        // so mListener stays unset unless the base assigns one.
        super(idRequest,jsonObject,timeStamp);
    }
    @Override
    public void handleSendRequest() {
        int isValidCall = isValidRequest();
        // The attempt count is passed and then incremented, so each recheck sees one more than
        // before.
        new HandlePriority(isValidCall, mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().isValidApp(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        // Computed before the branch because handleResponseCode takes it on every
                        // reply.
                        String errorMessage = getErrorMessage(response);
                        //Split response code for handle special situations
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(),errorMessage);
                        //When the server returned a successful response
                        if (response.body() != null && response.isSuccessful()) {
                            // Unwraps the reply. For example, {"body":{"valid":true}} delivers
                            // only {"valid":true}. onHandleResponseData is not called on this
                            // path.
                            if (mListener != null)
                                mListener.onSuccess(response.body().get("body").getAsJsonObject(), response.message(), response.code());
                        }else {
                            if (mListener != null)
                                mListener.onError(errorMessage, response.code());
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
                // Priority errors share -1 with transport failures here; only the message text
                // differs.
                if (mListener != null)
                    mListener.onError("Error: " +errorMsg, -1);
            }

            @Override
            public void onCheckAgainValid() {
                // Re-entry recomputes isValidRequest and builds a new HandlePriority.
                handleSendRequest();
            }
        });
    }
    /**
     * Left empty, and the success branch above does not call it.
     */
    @Override
    protected void onHandleResponseData(JsonObject json)
    {
        //not to do!
    }

    @Override
    protected String setTypeRequest()
    {
        return "IS_VALID_APP";
    }

}
