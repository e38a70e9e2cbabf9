/*
 * Sends a reminder type and an interval, both as strings, to the authorized API's
 * notificationReminder call, and reports the result to an optional listener. handleSendRequest
 * passes the validity check and a post-incremented attempt counter to HandlePriority.
 * HandlePriority then either sends the call, reports an error with code -2, or asks for a recheck
 * that re-enters handleSendRequest. A response with a body goes to onHandleResponseData and then
 * to onSuccess; otherwise the HTTP code goes to onError, and transport failures use -1.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationReminder extends Authorized {
    /**
     * Both strings are passed to the API call exactly as given; nothing here checks them for null
     * or format.
     */
    private final String reminder_type;
    private final String interval;

    public NotificationReminder(OnResult<JsonObject> mListener, String reminder_type,String interval) {
        super(mListener);
        this.reminder_type = reminder_type;
        this.interval = interval;
    }

    @Override
    public void handleSendRequest() {
        // The counter passed is the value from before the increment: 0 on the first send, 1 after
        // one recheck.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2
                        .getService()
                        .notificationReminder(reminder_type,interval)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // Computed before the branch so that the same text reaches
                                // handleResponseCode and the listener's onError.
                                String errorBody = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorBody);
                                // Retrofit returns a null body for non-2xx statuses, so this
                                // branch covers successful responses that parsed as JSON.
                                if (response.body() != null) {
                                    onHandleResponseData(response.body());
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    if (mListener != null)
                                        mListener.onError(errorBody, response.code());
                                }
                            }

                            // Transport failure: there is no HTTP code, so -1 is reported with the
                            // message after "Error: ".
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {

                // -2 tells the listener that the request never left the device.
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Recursion restarts the whole flow with a fresh validity check and the next
                // counter value.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }

    @Override
    protected String setTypeRequest() {
        return "NOTIFICATION_REMINDER";
    }
}
