/*
 * Asks the authorized API to recover the user's data, using a call with no arguments, and passes
 * the JSON reply to an optional listener. handleSendRequest hands the validity check and an
 * attempt counter to HandlePriority, whose callbacks either send the call, fail with code -2, or
 * re-enter handleSendRequest for another check. A response with a body goes to
 * onHandleResponseData and then to onSuccess; otherwise the listener gets the HTTP code, or -1 for
 * a transport failure.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecoverUserData extends Authorized {

    /**
     * The call takes no arguments, so the listener is the only input.
     */
    public RecoverUserData(OnResult<JsonObject> mListener) {
        super(mListener);
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ passes the count from before this attempt and leaves the field one higher
        // for the next recheck.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2
                        .getService()
                        .recoverUserData()
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // Read once so that handleResponseCode and onError report
                                // identical text.
                                String errorBody = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorBody);
                                // Only parsed 2xx responses have a non-null body, so HTTP errors,
                                // and 2xx replies with no content, go to onError with their status
                                // code.
                                if (response.body() != null) {
                                    onHandleResponseData(response.body());
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    if (mListener != null)
                                        mListener.onError(errorBody, response.code());
                                }
                            }

                            // No response arrived, so -1 stands in for a status code, and the
                            // message is put after "Error: ".
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {

                // -2 marks a refusal from HandlePriority before any call was made.
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Repeats the full method, so validity is evaluated again on each recheck.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }

    @Override
    protected String setTypeRequest() {
        return "RECOVER_USER_DATA";
    }
}
