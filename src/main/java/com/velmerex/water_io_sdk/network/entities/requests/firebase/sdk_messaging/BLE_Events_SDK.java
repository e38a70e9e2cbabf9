/*
 * Sends a single BLE event JSON payload to the Firebase BLE-events path through Retrofit.
 * handleSendRequest passes the request id, isValidCall() and the attempt count to HandlePriority.
 * HandlePriority then lets the enqueue run, reports an error, or asks for a recheck. A response
 * with the unauthorized code runs the unauthorized handler and sends again; a 200 deletes the
 * stored copy unless the id is -1; other codes only go through handleResponseCode.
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
 * Object for ble events
 */
public class BLE_Events_SDK extends FireBaseRequest {

    public BLE_Events_SDK(JsonObject jsonObject, long epochCreatedRequest, String typeRequest) {
        super(jsonObject, epochCreatedRequest, typeRequest);
    }

    /**
     * Takes an explicit request id, the value checked against -1 after a 200.
     */
    public BLE_Events_SDK(int idRequest, JsonObject jsonObject, long epochCreatedRequest, String typeRequest) {
        super(idRequest, jsonObject, epochCreatedRequest, typeRequest);
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.SDK_BLE_EVENTS.getTitle();
    }

    /**
     * Stores the payload through onHandleResponseData without sending it, matching what happens
     * after a failed attempt.
     */
    public void storeRequest() {
        onHandleResponseData(mJsonObject);
    }

    @Override
    public void handleSendRequest() {

        // isValidCall() is evaluated once here; a later recheck calls handleSendRequest again to
        // get a fresh value.
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService()
                        .BLE_events_SDKFire(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken())
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                //Check request status
                                handleResponseCode(response.code(), false, response.message(),
                                        mTypeRequest, call.request().url().toString(), response.body());
                                //Check status
                                if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                                    handleFirebaseRequestUnauthorized();
                                    sendRequest();
                                } else if (response.code() == 200) {
                                    // An id of -1 skips removeFromDB, so only requests built with
                                    // a real id have a stored row removed.
                                    if (mIdRequest != -1)
                                        removeFromDB();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                mErrorMsgRequest = t.getMessage();
                                // Network errors are not retried here; the error message is set
                                // first and then the payload is passed on.
                                onHandleResponseData(mJsonObject);
                            }
                        });
            }

            @Override
            public void onError(String msgError) {
                mErrorMsgRequest = msgError;
                onHandleResponseData(mJsonObject);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
}
