/*
 * Asks the authorized API to remove one user, given by numeric id, from a leaderboard group, given
 * by string id, and reports the result to an optional listener. handleSendRequest passes the
 * validity check and a post-incremented attempt counter to HandlePriority, which sends the call,
 * reports -2, or re-enters handleSendRequest for a recheck. A response with a body goes to
 * onSuccess, otherwise to onError with the status code. Any status other than 200, any transport
 * failure, and any pre-send error also set mErrorMsgRequest and call onHandleResponseData with
 * mJsonObject.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoveUserFromLeaderboardGroup extends Authorized {
    /**
     * The id is boxed, so it can hold null as well as a number; both values are passed to the API
     * call exactly as set.
     */
    private Integer user_id_to_remove;
    private String group_id;

    /**
     * Builds a removal for one user and group, with results going to the given listener.
     */
    public RemoveUserFromLeaderboardGroup(Integer user_id_to_remove, String group_id, OnResult<JsonObject> listener) {
        super(listener);
        this.user_id_to_remove = user_id_to_remove;
        this.group_id = group_id;
    }

    public RemoveUserFromLeaderboardGroup(int idRequest, JsonObject jsonObject, long timeStamp) {
        super(idRequest, jsonObject, timeStamp);
    }

    @Override
    public void handleSendRequest() {
        // HandlePriority gets the count from before this attempt (0, then 1, …); the field ends
        // one higher.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {//valid request
                RestApi.ApiWaterV2
                        .getService()
                        .removeUserFromLeaderboardGroup(user_id_to_remove,group_id)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                // Read before the branch so that the same message is shared by
                                // handleResponseCode and onError.
                                String errorBody = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorBody);
                                // Retrofit's body() is non-null only for parsed 2xx responses, so
                                // error statuses always go to onError.
                                if (response.body() != null) {
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    if (mListener != null)
                                        mListener.onError(errorBody, response.code());
                                }
                                // Runs after the listener has been notified, for every status
                                // except 200: a 204 without a body gets onError(…, 204) and then
                                // sets mErrorMsgRequest to "204".
                                if (response.code() != 200) {
                                    mErrorMsgRequest = String.valueOf(response.code());
                                    onHandleResponseData(mJsonObject);
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // The throwable message is kept in mErrorMsgRequest before
                                // onHandleResponseData runs, and the listener then gets -1.
                                mErrorMsgRequest = t.getMessage();
                                onHandleResponseData(mJsonObject);
                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {
                // Pre-send failures follow the same store-then-handle order as transport failures,
                // but they report -2.
                mErrorMsgRequest = errorMsg;
                onHandleResponseData(mJsonObject);
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Re-runs the whole method, with a fresh validity check and the next counter
                // value.
                handleSendRequest();
            }
        });
    }


    @Override
    protected void onHandleResponseData(JsonObject json) {

    }

    @Override
    protected String setTypeRequest() {
        return "REMOVE_USER_FROM_LEADERBOARD_GROUP";
    }
}
