/*
 * Fetches a redirect link URL for a named service from the ApiWaterV2 service and reports the JSON
 * reply to an OnResult listener. Like its siblings, it sends through HandlePriority and retries by
 * re-entering handleSendRequest. Unlike them, it skips onHandleResponseData on success. It calls
 * onHandleResponseData only on failure paths (a non-200 status, a transport error or a
 * HandlePriority error), each time after storing a message in mErrorMsgRequest. Here that method's
 * body is empty.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetRedirectLinkURL extends Authorized {

    /**
     * Passed unchanged as the only argument to getRedirectLinkURL. It is fixed at construction and
     * reused on every retry.
     */
    private final String service;

    public GetRedirectLinkURL(String service, OnResult<JsonObject> listener) {
        super(listener);
        this.service = service;
    }

    @Override
    protected String setTypeRequest() {
        return "GET_REDIRECT_LINK_URL";
    }

    @Override
    protected void onHandleResponseData(JsonObject object) {

    }

    @Override
    public void handleSendRequest() {


        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                RestApi.ApiWaterV2.getService().getRedirectLinkURL(service).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        //region HANDLE CAPTURE LOG REQUEST FAILED
                        String errMsg = getErrorMessage(response);

                        String url = call.request().url().toString();
                        handleResponseCode(response, mTypeRequest, url, errMsg);
                        //endregion

                        if (response.body() != null) {

                            // A parsed body goes straight to the listener, with no
                            // onHandleResponseData call on this path.
                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }

                        } else {
                            if (mListener != null) {
                                mListener.onError(errMsg, response.code());
                            }
                        }


                        // This check runs after the listener has been notified. A 404 has already
                        // produced onError and then stores "404" in mErrorMsgRequest. A 201 with a
                        // body gets onSuccess and still takes this step.
                        if (response.code() != 200) {
                            mErrorMsgRequest = String.valueOf(response.code());
                            onHandleResponseData(mJsonObject);
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // The throwable's message is stored and the hook run before the listener
                        // is told, which is the reverse of the order in onResponse.
                        mErrorMsgRequest = t.getMessage();
                        onHandleResponseData(mJsonObject);

                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });


            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onError(String errorMsg) {
                // The HandlePriority message is recorded the same way as network failures before
                // it is forwarded with code -2.
                mErrorMsgRequest = errorMsg;
                onHandleResponseData(mJsonObject);

                if (mListener != null) {
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Re-entry increments mCountTimes and asks HandlePriority to evaluate
                // isValidRequest() again.
                handleSendRequest();
            }
        });

    }

}
