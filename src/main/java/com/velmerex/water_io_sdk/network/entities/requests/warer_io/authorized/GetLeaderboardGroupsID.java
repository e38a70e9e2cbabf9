/*
 * Fetches the user's leaderboard group IDs from the ApiWaterV2 service and passes the JSON reply
 * to an OnResult listener. handleSendRequest gives HandlePriority the current validity check and
 * an attempt count. HandlePriority then calls back into one of three paths: send the call, report
 * an error with code -2, or re-check, which runs handleSendRequest again. The Retrofit callback
 * logs the response code before the listener hears anything, and it reports success only when a
 * body was parsed.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetLeaderboardGroupsID extends Authorized {

    public GetLeaderboardGroupsID(OnResult<JsonObject> listener) {
        super(listener);
    }

    @Override
    protected String setTypeRequest() {
        return "GET_LEADERBOARD_USER";
    }

    @Override
    protected void onHandleResponseData(JsonObject object) {

    }

    @Override
    public void handleSendRequest() {

        // mCountTimes++ passes the value before incrementing it, so each re-entry through
        // onCheckAgainValid gives HandlePriority a count one higher than the attempt before.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                RestApi.ApiWaterV2.getService().getLeaderboardGroupsID().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        //region HANDLE CAPTURE LOG REQUEST FAILED
                        String errMsg = getErrorMessage(response);

                        String url = call.request().url().toString();
                        // This runs for every HTTP response, successful or not, so failed codes
                        // are captured even when the listener is null.
                        handleResponseCode(response, mTypeRequest, url, errMsg);
                        //endregion


                        if (response.body() != null) {

                            // onHandleResponseData has an empty body here, so the listener gets
                            // the JSON exactly as Retrofit parsed it.
                            onHandleResponseData(response.body());

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }

                        } else {
                            // Retrofit leaves body() null for non-2xx responses, so a 404, for
                            // example, ends up here with errMsg and code 404.
                            if (mListener != null) {
                                mListener.onError(errMsg, response.code());
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (mListener != null) {
                            // -1 marks a transport failure that has no HTTP status, which keeps it
                            // apart from the -2 used on the HandlePriority error path.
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
                handleSendRequest();
            }
        });




    }

}
