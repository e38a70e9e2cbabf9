/*
 * Fetches the factory configuration with a parameterless call and passes the JSON reply to the
 * listener unchanged. The constructor only stores the listener. handleSendRequest wraps the
 * service call in HandlePriority, so the request is sent only when that check lets it through.
 * Each outcome reaches the listener with a distinct code: the HTTP status, -1 or -2.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetFactoryConfig extends Authorized {

    public GetFactoryConfig(@NonNull OnResult<JsonObject> callback) {
        // Sets up no log entry and no extra state, so building the object does nothing beyond the
        // parent constructor.
        super(callback);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                Call<JsonObject> apiCall = RestApi.ApiWaterV2.getService().getFactoryConfig();

                apiCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        final String errMessage = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(),errMessage);
                        // Only a null body counts as failure here; a non-null body is passed to
                        // onSuccess whatever its HTTP status.
                        if (response.body() != null) {
                            onHandleResponseData(response.body());
                            if (mListener != null) {
                                mListener.onSuccess( response.body(), response.message(), response.code());
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onError(errMessage, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (mListener != null) {
                            mListener.onError( "Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                // A HandlePriority rejection never reaches the network, so code -2 separates it
                // from a transport failure, which reports -1.
                if (mListener != null) {
                    mListener.onError( errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject response) {
    }

    @Override
    protected String setTypeRequest() {
        return "GET_FACTORY_CONFIG";
    }
}
