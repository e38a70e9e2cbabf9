/*
 * Sends one usage JSON payload to a Firebase endpoint through Retrofit, gated by HandlePriority.
 * handleSendRequest hands HandlePriority the request id, the current isValidCall() result and the
 * attempt count. When told to proceed, it enqueues the payload with a PUT header and the stored
 * Firebase token. An unauthorized status runs the unauthorized handler and resends, a 200 deletes
 * the stored copy, and transport or gating failures pass the payload to onHandleResponseData.
 */
package com.velmerex.water_io_sdk.network.entities.requests.firebase;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserUsage extends FireBaseRequest {

    /**
     * Takes an explicit id; any id other than -1 makes a 200 response call removeFromDB.
     */
    public UserUsage(int idRequest, JsonObject jsonObject, long epochCreatedRequest, String typeRequest) {
        super(idRequest, jsonObject, epochCreatedRequest, typeRequest);
    }

    public UserUsage(JsonObject jsonObject, long epochCreatedRequest, String typeRequest) {
        super(jsonObject, epochCreatedRequest, typeRequest);
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.USER_USAGE.getTitle();
    }

    @Override
    public void handleSendRequest() {

        // mCountTimes++ passes the count before this attempt and then raises it, so the first call
        // sends the starting value.
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService()
                        .userUsageFire(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken())
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                //Check request status
                                handleResponseCode(response.code(), false, response.message(),
                                        mTypeRequest, call.request().url().toString(), response.body());
                                //Check status
                                if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                                    handleFirebaseRequestUnauthorized();
                                    // sendRequest runs after the handler, so each unauthorized
                                    // reply triggers one more full send cycle.
                                    sendRequest();
                                } else if (response.code() == 200) {
                                    if (mIdRequest != -1)
                                        removeFromDB();
                                }

                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                mErrorMsgRequest = t.getMessage();
                                // The message is stored before onHandleResponseData gets the
                                // payload, so that call sees this attempt's error.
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
                // Restarts the whole method, building a fresh HandlePriority with the next attempt
                // count.
                handleSendRequest();
            }
        });
    }
}
