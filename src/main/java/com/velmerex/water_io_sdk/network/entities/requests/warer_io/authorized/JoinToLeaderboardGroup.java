/*
 * Sends a join-leaderboard-group request to the authorized API service, with a caller-built JSON
 * object as the body, and reports the outcome to an optional OnResult listener. handleSendRequest
 * gives the validity check and an attempt counter to HandlePriority, which answers through one of
 * three callbacks: send now, fail, or check again. Checking again simply re-enters
 * handleSendRequest. Responses with a body go to onSuccess and the rest go to onError with the
 * HTTP code. Transport failures report -1 and pre-send errors report -2, and each of these failure
 * paths also stores an error string in mErrorMsgRequest before calling onHandleResponseData.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinToLeaderboardGroup extends Authorized {

    public JoinToLeaderboardGroup(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    /**
     * Constructor that takes a request id and timestamp but no listener; every listener call below
     * is null-checked, so a request with no listener still runs and simply notifies no one.
     */
    public JoinToLeaderboardGroup(int idRequest, JsonObject jsonObject, long timeStamp) {
        super(idRequest, jsonObject, timeStamp);
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes is post-incremented, so HandlePriority gets the count from before this
        // attempt: 0 on the first call, 1 after one recheck, and so on.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {//valid request
                RestApi.ApiWaterV2
                        .getService()
                        .joinToLeaderboardGroup(mJsonObject)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                // The error text is read once, before the branch, so
                                // handleResponseCode and onError both get the same string.
                                String errorBody = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorBody);
                                // Retrofit leaves body() null for non-2xx responses, so this
                                // branch is effectively the successful-and-parsed case.
                                if (response.body() != null) {
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    if (mListener != null)
                                        mListener.onError(errorBody, response.code());
                                }
                                // This runs after the listener has been told, and for every status
                                // other than 200, including other 2xx codes: a 201 with a body
                                // reaches onSuccess and still sets mErrorMsgRequest to "201".
                                if (response.code() != 200) {
                                    mErrorMsgRequest = String.valueOf(response.code());
                                    onHandleResponseData(mJsonObject);
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // The throwable message is stored before onHandleResponseData so
                                // that the handler can see it.
                                mErrorMsgRequest = t.getMessage();
                                onHandleResponseData(mJsonObject);
                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {
                // This is reached before any HTTP call is made, so the HandlePriority message is
                // the only error text available.
                mErrorMsgRequest = errorMsg;
                onHandleResponseData(mJsonObject);
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Re-enters the whole method, so isValidRequest is evaluated again and the counter
                // advances once per recheck.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject json) {

    }

    @Override
    protected String setTypeRequest() {
        return "JOIN_TO_LEADERBOARD_GROUP";
    }
}
