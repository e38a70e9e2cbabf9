/*
 * Sends a caller-built JSON object to the authorized API's reminderTopic call and reports the
 * outcome to an optional listener. HandlePriority receives the validity check and an attempt
 * counter. It then sends the call, reports an error with code -2, or asks for a recheck that
 * re-enters handleSendRequest. On transport failure or a pre-send error, the message is stored in
 * mErrorMsgRequest and onHandleResponseData is called with the request JSON before the listener is
 * told. HTTP responses only notify the listener.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReminderTopic extends Authorized {

    public ReminderTopic(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    /**
     * The id-and-timestamp constructor sets no listener here; the null checks below let such a
     * request be sent without anyone to notify.
     */
    public ReminderTopic(int idRequest, JsonObject jsonObject, long timeStamp) {
        super(idRequest, jsonObject, timeStamp);
    }

    @Override
    public void handleSendRequest() {
        // The counter goes to HandlePriority as it was before this attempt: 0 first, then 1, 2…
        // with each recheck.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {//valid request
                RestApi.ApiWaterV2
                        .getService()
                        .reminderTopic(mJsonObject)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                // The same error text feeds handleResponseCode and, when the body
                                // is null, the listener.
                                String errorBody = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorBody);
                                // A response with a body goes straight to onSuccess;
                                // onHandleResponseData is not called on this path, and neither is
                                // any non-200 check.
                                if (response.body() != null) {
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                } else {
                                    if (mListener != null)
                                        mListener.onError(errorBody, response.code());
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Stored first so that onHandleResponseData and the listener
                                // message both use the same failure text.
                                mErrorMsgRequest = t.getMessage();
                                onHandleResponseData(mJsonObject);
                                if (mListener != null)
                                    mListener.onError("Error: " + mErrorMsgRequest, -1);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {
                // A pre-send error is stored the same way as a transport failure, but the listener
                // gets -2 instead of -1.
                mErrorMsgRequest = errorMsg;
                onHandleResponseData(mJsonObject);
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Calls the whole method again, so validity is re-evaluated and the counter
                // advances.
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }

    @Override
    protected String setTypeRequest() {
        return "REMINDER_TOPIC";
    }
}
