/*
 * Requests hydration data for a range of days from the v2 water API and hands the JSON reply to an
 * OnResult listener. handleSendRequest passes the validity check and the current attempt count to
 * HandlePriority. Its callback then sends the call, reports an error, or runs the whole method
 * again. A reply with a body goes to onHandleResponseData and then to onSuccess. Every other
 * outcome reaches onError with a numeric code that tells the cases apart.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeRangeHydrationDay extends Authorized {

    /**
     * Both day bounds go to the service exactly as given; this class does not parse them or check
     * that start comes before end.
     */
    private final String start_day;
    private final String end_day;

    public TimeRangeHydrationDay(OnResult<JsonObject> listener, String start_day, String end_day) {
        super(listener);
        this.start_day = start_day;
        this.end_day = end_day;
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ passes the count before the increment, so the first attempt reports 0 and
        // each rerun through onCheckAgainValid reports one more.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().timeRangeHydrationDay(start_day, end_day)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // The error text is built before the body check, so the same
                                // message feeds both handleResponseCode and onError when a reply
                                // has no body.
                                String msgError = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);
                                if (response.body() != null) {
                                    onHandleResponseData(response.body());
                                    if (mListener != null) {
                                        JsonObject jsonObject = response.body();
                                        mListener.onSuccess(jsonObject, response.message(), response.code());
                                    }
                                } else {
                                    if (mListener != null) {
                                        mListener.onError(msgError, response.code());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                if (mListener != null) {
                                    mListener.onError("Error: " + t.getMessage(), -1);
                                }
                            }
                        });
            }

            @Override
            public void onError(String msgError) {
                if (mListener != null) {
                    mListener.onError(msgError, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {

    }

    @Override
    protected String setTypeRequest() {
        return "TIME_RANGE_HYDRATION_DAY";
    }
}
