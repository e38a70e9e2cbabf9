/*
 * Gets app version information for one account id without authorization, behind a HandlePriority
 * gate. Success is decided by a non-null body rather than by the status alone. Each reply passes
 * through handleResponseCode before the listener is called. Priority errors report -2, transport
 * failures -1, and a recheck re-enters handleSendRequest.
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

public class GetVersionInfoUnauthorized extends Unauthorized {
    /**
     * Account id placed into the service call. It is fixed for the life of the request, so
     * rechecks query the same account.
     */
    private final int accountID;
    public GetVersionInfoUnauthorized(int accountID, OnResult<JsonObject> listener)
    {
        // No JSON payload is passed, because the account id travels as a call argument instead.
        super(listener);
        this.accountID = accountID;
    }
    /**
     * No local handling is needed, since the body goes to the listener as received.
     */
    @Override
    protected void onHandleResponseData(JsonObject json)
    {
        //nothing special!
    }
    @Override
    public void handleSendRequest() {
        int isValidCall = isValidRequest();
        // The attempt count is passed and then incremented, so each recheck sees one more than
        // before.
        new HandlePriority(isValidCall, mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().getAppVersionsInfoUnauthorized(accountID).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        // Computed up front because handleResponseCode takes it on every reply.
                        String errorMessage = getErrorMessage(response);
                        //Split response code for handle special situations
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(),errorMessage);
                        //When the server returned a response body
                        if (response.body() != null) {
                            //Handle Response
                            onHandleResponseData(response.body());
                            // Retrofit fills body() only for 2xx replies that were parsed, so this
                            // branch needs both. The listener also gets the actual status code.
                            if (mListener != null)
                                mListener.onSuccess(response.body(), response.message(), response.code());
                        }else {
                            // Covers non-2xx statuses and 2xx replies with no content, such as
                            // 204, which are reported with that status.
                            if (mListener != null)
                                mListener.onError(errorMessage, response.code());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        //When an error occurred when trying to connect to the server or a data processing error
                        String errorMsg = "Error: " + t.getMessage();
                        // -1 marks a failure with no HTTP status, such as no connection or an
                        // unreadable body.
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
                handleSendRequest();
            }
        });

    }

    @Override
    protected String setTypeRequest() {
        // Type name for this request, passed along as mTypeRequest.
        return "GET_LAST_BUILD_APP_VERSION_UNAUTHORIZED";
    }
}
