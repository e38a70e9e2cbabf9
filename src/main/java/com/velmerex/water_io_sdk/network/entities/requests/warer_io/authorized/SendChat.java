package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a chat message. The listener constructor is for a live send. The id and timestamp
 * constructor takes no listener.
 */
public class SendChat extends Authorized {

    /**
     * Constructor to initialize the class with JSON object and listener
     *
     * @param jsonObject JSON object to send in the request
     * @param listener   OnResult<JsonObject> response listener
     */
    public SendChat(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    /**
     * Constructor to initialize the class with the provided parameters
     *
     * @param id         Unique ID for the request
     * @param jsonObject JSON object to send in the request
     * @param timeStamp  Timestamp of the request
     */
    public SendChat(int id, JsonObject jsonObject, long timeStamp) {
        super(id, jsonObject, timeStamp);
    }

    @Override
    public void handleSendRequest() {

        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // Execute the API call to send a chat message
                RestApi.ApiWaterV2.getService().sendChat(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrieve error message from the response if any
                        String errorMessage = getErrorMessage(response);

                        // Handle the response code and log accordingly
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMessage);

                        // Any non-null body counts as success. A response that arrives never
                        // reaches onHandleResponseData. Only the two failure paths below do.
                        if (response.body() != null) {
                            // Notify listener of success
                            if (mListener != null)
                                mListener.onSuccess(response.body(), response.message(), response.code());
                        } else {
                            // Notify listener of error
                            if (mListener != null)
                                mListener.onError(errorMessage, response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // The message is stored before onHandleResponseData runs, so it is
                        // available there.
                        mErrorMsgRequest = t.getMessage();
                        onHandleResponseData(mJsonObject);

                        // Notify listener of failure
                        if (mListener != null)
                            mListener.onError("Error: " + mErrorMsgRequest, -1);
                    }
                });
            }

            // Code -2 means HandlePriority reported the error before any call was made.
            @Override
            public void onError(String errorMsg) {
                // The message is stored before onHandleResponseData runs, so it is available
                // there.
                mErrorMsgRequest = errorMsg;
                onHandleResponseData(mJsonObject);

                // Notify listener of error
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Recheck the request validity
                handleSendRequest();
            }
        });
    }

    /**
     * Called only from onFailure and the HandlePriority error path, never for a received response.
     */
    @Override
    protected void onHandleResponseData(JsonObject body) {
        if (mIdRequest != -1) {
        }
    }

    @Override
    protected String setTypeRequest() {
        return "SEND_CHAT";
    }

}
