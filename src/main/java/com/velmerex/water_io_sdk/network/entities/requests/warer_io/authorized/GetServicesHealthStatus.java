/*
 * Looks up the status of the essential backend services through the ApiWaterV2 service and passes
 * the JSON reply to an OnResult listener. handleSendRequest wraps the call in HandlePriority,
 * giving it the validity check and an attempt count that rises on every entry. The three callbacks
 * either enqueue the request, report a -2 error or start over. On a response, the code is logged
 * first, then a non-null body goes to onHandleResponseData and onSuccess, and otherwise onError
 * receives the HTTP code.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tra cứu thông tin các dịch vụ thiết yếu
 */

public class GetServicesHealthStatus extends Authorized {

    public GetServicesHealthStatus(OnResult<JsonObject> listener) {
        super(listener);
    }

    @Override
    protected String setTypeRequest() {
        return "GET_SERVICES_HEALTH_STATUS";
    }

    @Override
    protected void onHandleResponseData(JsonObject object) {

    }

    @Override
    public void handleSendRequest() {


        // The count is read before it is incremented, so the first attempt passes the initial
        // value of mCountTimes.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                RestApi.ApiWaterV2.getService().getServicesHealthStatus().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        //region HANDLE CAPTURE LOG REQUEST FAILED
                        String errMsg = getErrorMessage(response);

                        String url = call.request().url().toString();
                        // Logging happens before the body check, so failed health lookups are
                        // recorded even if no listener is set.
                        handleResponseCode(response, mTypeRequest, url, errMsg);
                        //endregion


                        if (response.body() != null) {

                            // The hook is empty here, so the body goes to the listener untouched.
                            onHandleResponseData(response.body());

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }

                        } else {
                            if (mListener != null) {
                                // Retrofit gives a null body for error statuses, so a 503, for
                                // example, reaches the listener as onError(errMsg, 503).
                                mListener.onError(errMsg, response.code());
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (mListener != null) {
                            // -1 marks a call that never produced an HTTP status.
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });


            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onError(String errorMsg) {
                if (mListener != null) {
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Retrying by recursion sends the same parameterless request again once
                // HandlePriority clears it.
                handleSendRequest();
            }
        });



    }

}
