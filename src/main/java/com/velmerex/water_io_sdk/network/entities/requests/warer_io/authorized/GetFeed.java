/*
 * Requests a page of feed data from the Water V2 service, passing pageSize, before and after
 * unchanged to getFeed, and returns the raw JSON to an OnResult listener. handleSendRequest()
 * hands the work to HandlePriority, and its task callback builds and enqueues a fresh Retrofit
 * call each time it runs, so a re-send never reuses an executed call. Results reach the listener
 * as onSuccess with the body, onError with the HTTP code, -1 for a transport failure, or -2 for an
 * error from HandlePriority.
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
 * Get Feed
 */
public class GetFeed extends Authorized {

    /**
     * Query values are stored as given; nulls are not replaced, so they are forwarded to getFeed
     * as they are.
     */
    private final int pageSize;
    private final String before;
    private final String after;

    /**
     * Sends a request to a specific URL to get Feed Data.
     *
     * @param listener The callback that handles the response.
     */
    public GetFeed(int pageSize, String before, String after, OnResult<JsonObject> listener) {
        super(listener);
        this.pageSize=pageSize;
        this.before=before;
        this.after=after;
    }

    @Override
    protected String setTypeRequest() {
        // Type name this request returns to the Authorized base; the response code handling
        // receives it as mTypeRequest.
        return "GET_FEED";
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes is passed before it is incremented, so each re-send through
        // onCheckAgainValid passes the next number: 0, then 1, then 2.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                // A new Call is created on every run of this callback, which lets the request be
                // sent again after a recheck.
                RestApi.ApiWaterV2.getService().getFeed(pageSize,before,after).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        String errorBody = getErrorMessage(response);

                        handleResponseCode(response, mTypeRequest, call.request().url().toString()
                                , errorBody);

                        // A non-null body means a 2xx response; Retrofit leaves the body null on
                        // error codes, and those go to onError with the status.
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
                        // -1 stands for a failure with no HTTP response at all, such as a timeout
                        // or no network.
                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null) {
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Re-entering handleSendRequest re-evaluates isValidRequest() and builds a new
                // HandlePriority with the incremented counter.
                handleSendRequest();
            }
        });

    }
}
