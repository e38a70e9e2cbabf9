/*
 * Sends a chat-status update to the v2 water API. When the attempt fails before any HTTP reply, it
 * saves the payload as a FailRequest row in the local database. One constructor serves fresh calls
 * with a listener; the other takes a stored id, payload and timestamp, and onHandleResponseData
 * skips storing when an id is set. The failure paths set mErrorMsgRequest before they call
 * onHandleResponseData, and that field becomes the saved message.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequest;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequestRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateChatStatus extends Authorized {

    public UpdateChatStatus(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    //for request error
    public UpdateChatStatus(int idRequest, JsonObject jsonObject, long timeStamp) {
        super(idRequest, jsonObject, timeStamp);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().updateChatStatus(mJsonObject)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                String msgError = getErrorMessage(response);
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);
                                // A reply that arrives, with or without a body, is never saved as
                                // a failure here; only onFailure and the HandlePriority error path
                                // call onHandleResponseData.
                                if (response.body() != null) {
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
                                // The message is put on the instance first because
                                // onHandleResponseData reads it from the field rather than taking
                                // it as a parameter.
                                mErrorMsgRequest = t.getMessage();
                                onHandleResponseData(mJsonObject);
                                if (mListener != null) {
                                    mListener.onError("Error: " + mErrorMsgRequest, -1);
                                }
                            }
                        });
            }

            @Override
            public void onError(String msgError) {
                mErrorMsgRequest = msgError;
                onHandleResponseData(mJsonObject);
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
        // a request that already has an id is not stored again
        if (mIdRequest != -1) return;
        // A null message, for example from a Throwable that has none, is saved as an empty string.
        String msg = mErrorMsgRequest == null ? "" : mErrorMsgRequest;
        // The row holds the serialised request payload, not a response; a payload such as {"a":1}
        // is stored as exactly that text, together with mTimeStamp as the request's time.
        FailRequest failRequest = new FailRequest(mTypeRequest, data.toString(), mTimeStamp, "", msg);
        FailRequestRepository repository = new FailRequestRepository(ModuleApp.getContext());
        repository.insert(failRequest);
    }

    @Override
    protected String setTypeRequest() {
        return "UPDATE_CHAT_STATUS";
    }
}
