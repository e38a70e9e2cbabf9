/*
 * Fetches the user's score from ApiWaterV2 and delivers the JSON body to an OnResult<JsonObject>
 * listener. handleSendRequest gets an id from isValidRequest and schedules the call through
 * HandlePriority. HandlePriority may run the call, report an error that is passed on with code -2,
 * or ask for the whole send to start again. This request writes no SDK log entries and keeps no
 * error text in mErrorMsgRequest.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserScore extends Authorized {

    public UserScore( OnResult<JsonObject> mListener) {
        super(mListener);
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }

    @Override
    protected String setTypeRequest() {
        return "USER_SCORE";
    }

    @Override
    public void handleSendRequest() {
        // A retry through onCheckAgainValid repeats this step, so every attempt gets a fresh id
        // and the next value of mCountTimes.
        final int idRequest = isValidRequest();
        new HandlePriority(idRequest, mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().getUserScore().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String errorMsgRequest = getErrorMessage(response);
                        // Every status, 401 included, goes through the shared handling before the
                        // listener is told.
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMsgRequest);
                        // A non-null body goes to onHandleResponseData first and then to
                        // onSuccess. A null body, as Retrofit gives for non-2xx replies, is
                        // reported with its HTTP code.
                        if(response.body() != null){
                            onHandleResponseData(response.body());
                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }
                        }else {
                            if (mListener != null) {
                                mListener.onError(errorMsgRequest, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // -1 means the call failed without any HTTP response.
                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String msgError) {
                if (mListener != null) {
                    // -2 separates scheduling errors from HTTP codes and the -1 transport failure.
                    mListener.onError(msgError, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
}
