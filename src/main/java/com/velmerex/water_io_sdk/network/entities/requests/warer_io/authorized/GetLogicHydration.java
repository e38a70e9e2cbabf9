/*
 * Requests the app's hydration logic settings from the ApiWaterV2 service and delivers the JSON
 * result to an OnResult listener. The send goes through HandlePriority, which is given
 * isValidRequest() and a rising attempt count. It either enqueues the call, reports an error as
 * code -2, or asks for a fresh check by calling handleSendRequest again. Responses are first
 * passed to handleResponseCode for logging. A parsed body then goes to onSuccess, and anything
 * else goes to onError.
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
 *  (lấy thông tin về Logic hydration của App)
 */

public class GetLogicHydration extends Authorized {


    public GetLogicHydration(OnResult<JsonObject> listener) {
        super(listener);
    }

    @Override
    protected String setTypeRequest() {
        return "GET_LOGIC_HYDRATION";
    }

    @Override
    protected void onHandleResponseData(JsonObject object) {

    }

    @Override
    public void handleSendRequest() {


        // Every call increments mCountTimes, including re-entries from onCheckAgainValid, so the
        // count grows with each retry.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {


                RestApi.ApiWaterV2.getService().getLogicHydration().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        //region HANDLE CAPTURE LOG REQUEST FAILED
                        String errMsg = getErrorMessage(response);

                        String url = call.request().url().toString();
                        // The URL comes from the executed request, so the log records exactly what
                        // was sent.
                        handleResponseCode(response, mTypeRequest, url, errMsg);
                        //endregion

                        if (response.body() != null) {

                            // This hook does nothing here. It runs before the listener so that a
                            // subclass override would see the data first.
                            onHandleResponseData(response.body());

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }

                        } else {
                            if (mListener != null) {
                                // A null body comes from an error status or an empty reply. errMsg
                                // was extracted from the response before this check, so it is
                                // available here.
                                mListener.onError(errMsg, response.code());
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (mListener != null) {
                            // -1 is used because no HTTP status exists when the connection or
                            // parsing fails.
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
                // Recursion restarts the whole flow, including a new isValidRequest() evaluation.
                handleSendRequest();
            }
        });

    }



}
