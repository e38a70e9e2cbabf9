/*
 * Requests city name suggestions for a partial city string, sending the caller's session token
 * with it, and returns the server JSON as is. HandlePriority gates the call. A body goes to
 * onSuccess, and no body goes to onError with the HTTP code and error text. A transport failure
 * reports -1, and a HandlePriority error reports -2.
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

public class GetCityAutoComplete extends Authorized {
    private final String city;
    /**
     * Passed to the service call unchanged on every attempt, including attempts restarted by
     * onCheckAgainValid.
     */
    private final String session_token ;

    public GetCityAutoComplete(@NonNull OnResult<JsonObject> callback, String city , String session_token) {
        super(callback);
        this.city = city;
        this.session_token = session_token;
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // Both strings are sent as given; nothing here checks for null or empty values, so
                // blank input reaches the service call.
                Call<JsonObject> apiCall = RestApi.ApiWaterV2.getService().getCityAutoComplete(city, session_token);

                apiCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                        final String errMessage = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(),errMessage);
                        if (response.body() != null) {
                            // The hook runs before the listener is told, and the listener receives
                            // the same body object.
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
                if (mListener != null) {
                    mListener.onError( errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Restarts from the top, so the validity check and the attempt count apply again
                // before this call is rebuilt.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject response) {
    }

    @Override
    protected String setTypeRequest() {
        return "GET_CITY_AUTO_COMPLETE";
    }
}
