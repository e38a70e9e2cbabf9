/*
 * Sends a single SDK error JSON payload to a Firebase endpoint with Retrofit, gated by
 * HandlePriority. Each handleSendRequest call hands HandlePriority the id, the current validity
 * check and the attempt counter, then increments that counter. When allowed, the enqueue adds a
 * PUT header and the stored Firebase token. An unauthorized reply runs the unauthorized handler
 * and resends, a 200 removes the stored copy when the id is not -1, and failures route the payload
 * to onHandleResponseData.
 */
package com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.FireBaseRequest;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Error object
 */
public class ErrorSDK extends FireBaseRequest {

    public ErrorSDK(JsonObject jsonObject, long epochCreatedRequest, String typeRequest) {
        super(jsonObject, epochCreatedRequest, typeRequest);
    }

    /**
     * The id given here is what a 200 response checks against -1 before calling removeFromDB.
     */
    public ErrorSDK(int idRequest, JsonObject jsonObject, long epochCreatedRequest, String typeRequest) {
        super(idRequest, jsonObject, epochCreatedRequest, typeRequest);
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.SDK_ERROR.getTitle();
    }

    /**
     * Sends nothing; it routes the payload into onHandleResponseData, the same path used after
     * failures.
     */
    public void storeRequest() {
        onHandleResponseData(mJsonObject);
    }

    @Override
    public void handleSendRequest() {

        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService()
                        .errorSDKFire(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken())
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                //Check request status
                                handleResponseCode(response.code(), false, response.message(),
                                        mTypeRequest, call.request().url().toString(), response.body());
                                //Check status
                                if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                                    // Each unauthorized reply leads to one more sendRequest, and
                                    // no count is kept on this path.
                                    handleFirebaseRequestUnauthorized();
                                    sendRequest();
                                } else if (response.code() == 200) {
                                    if (mIdRequest != -1)
                                        removeFromDB();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                mErrorMsgRequest = t.getMessage();
                                onHandleResponseData(mJsonObject);
                            }
                        });
            }

            @Override
            public void onError(String msgError) {
                // Errors reported by HandlePriority are kept in mErrorMsgRequest before the
                // payload is handed on, so the handler sees the message.
                mErrorMsgRequest = msgError;
                onHandleResponseData(mJsonObject);
            }

            @Override
            public void onCheckAgainValid() {
                // Starts over with a new HandlePriority and the next attempt count.
                handleSendRequest();
            }
        });
    }
}
