/*
 * Fetches leaderboard results filtered by time span, gender, age range and group, and returns the
 * raw JSON to an OnResult listener. The constructor turns the enum choices in LeaderboardParams
 * into their constant names, and these strings are what the request sends. handleSendRequest()
 * goes through HandlePriority, whose task callback builds and enqueues a new leaderboard call on
 * each run. Results reach the listener as onSuccess, onError with the HTTP code, -1 for transport
 * failure, or -2 for HandlePriority errors.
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
 * leaderboard
 */
public class GetLeaderboard extends Authorized {

    /**
     * Strings fixed at construction; changing the params object afterwards does not change what is
     * sent.
     */
    private final String time;
    private final String gender;
    private final String ages;
    private final String groupId;

    /**
     * Sends a request to a specific URL to get Leaderboard Result Data.
     *
     * @param listener The callback that handles the response.
     */
    public GetLeaderboard(LeaderboardParams params, OnResult<JsonObject> listener) {
        super(listener);
        // name() gives the exact constant, so Time.THIS_WEEK is sent as "THIS_WEEK"; a null params
        // object or a null enum field throws NullPointerException here.
        time=params.time.name();
        gender=params.gender.name();
        ages=params.ages.name();
        // The group id is copied as given and may be null.
        groupId=params.groupId;

    }

    @Override
    protected String setTypeRequest() {

        // Type name this request returns to the Authorized base; the response code handling
        // receives it as mTypeRequest.
        return "LEADERBOARD";
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {
    }

    @Override
    public void handleSendRequest() {
        // The counter passed starts at 0 and grows by one with each recheck.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // Arguments go in the order time, gender, ages, groupId, which differs from the
                // order of the constructor's enum parameters.
                RestApi.ApiWaterV2.getService().leaderboard(time,gender,ages,groupId)
                        .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        String errorBody = getErrorMessage(response);

                        handleResponseCode(response, mTypeRequest, call.request().url().toString()
                                , errorBody);

                        // Retrofit leaves the body null on non-2xx codes, so those reach onError
                        // with their status.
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
                        // -1 marks a request that got no HTTP response.
                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                // -2 marks errors reported by HandlePriority.
                if (mListener != null) {
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Re-entering handleSendRequest checks validity again and builds a fresh call.
                handleSendRequest();
            }
        });

    }

    /**
     * Holds the filter choices; each field is read only by the GetLeaderboard constructor and is
     * not checked for null.
     */
    static public class LeaderboardParams {

        private final Gender gender;
        private final Ages ages;
        private final Time time;
        private final String groupId;

        public LeaderboardParams(Time time, Gender gender, Ages ages,String groupId) {
            this.time=time;
            this.gender=gender;
            this.ages=ages;
            this.groupId=groupId;
        }

        /**
         * Constant names are sent to the server as they stand, so renaming a constant changes the
         * request value.
         */
        public enum Gender {
            ALL,MEN,WOMEN
        }

        /**
         * As with Gender, the constant name itself is the value sent, for example "AGE_21_TO_40".
         */
        public enum Ages {
            ALL,AGE_BELOW_20,AGE_21_TO_40,AGE_41_TO_60,AGE_AFTER_60
        }

        /**
         * The selected constant's name becomes the time value of the request.
         */
        public enum Time {
            TODAY, THIS_WEEK, THIS_MONTH
        }
    }
}
