/*
 * Fetches holiday data for a given year from the Water V2 service and returns the raw JSON to an
 * OnResult listener. handleSendRequest() passes the work to HandlePriority; its task callback
 * builds and enqueues a new getHolidays call, and its recheck callback calls handleSendRequest
 * again. A body goes to onSuccess; a response without one goes to onError with its HTTP code; -1
 * marks a transport failure and -2 an error from HandlePriority.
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
 * Get Holidays
 *
 */
public class GetHoliday extends Authorized {
    /**
     * The empty default is always overwritten by the constructor, so a null year argument is sent
     * as null.
     */
    private String year ="";

    /**
     * Sends a request to a specific URL to get Holiday Data.
     *
     * @param listener The callback that handles the response.
     */
    public GetHoliday(OnResult<JsonObject> listener, String year) {
        super(listener);
        this.year=year;
    }

    @Override
    protected String setTypeRequest() {
        // Type name this request returns to the Authorized base; the response code handling
        // receives it as mTypeRequest.
        return "GET_HOLIDAY";
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {
    }

    @Override
    public void handleSendRequest() {
        // The counter value is passed before the increment, so the first send passes 0 and each
        // recheck passes one more.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                // A fresh call per run, so sending again after a recheck does not enqueue an
                // already executed Call.
                RestApi.ApiWaterV2.getService().getHolidays(year).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        String errorBody = getErrorMessage(response);

                        handleResponseCode(response, mTypeRequest, call.request().url().toString()
                                , errorBody);

                        // Retrofit leaves the body null for non-2xx codes, so only successful
                        // responses reach onSuccess.
                        if (response.body() != null) {

                            onHandleResponseData(response.body());

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }

                        }
                        else{
                            if (mListener != null) {
                                mListener.onError(errorBody, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // -1 means no HTTP response was received, so there is no status code to
                        // report.
                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                // -2 separates errors from HandlePriority from HTTP status codes and from
                // transport failures.
                if (mListener != null) {
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });

    }
}
