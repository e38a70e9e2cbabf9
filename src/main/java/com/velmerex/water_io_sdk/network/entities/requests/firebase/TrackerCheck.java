/*
 * Sends a tracker check JSON payload to the Firebase service under a node named by
 * createPutHeaderFireBase, once the HandlePriority gate calls onCompleteTheTask. The unauthorized
 * code runs the unauthorized handling before resending. A 200 reply removes a request that carries
 * an id other than -1. A transport failure or a gate error stores its message and passes the
 * payload to onHandleResponseData. If the gate calls onCheckAgainValid, handleSendRequest starts
 * over with a new gate.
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

public class TrackerCheck extends FireBaseRequest {

    public TrackerCheck(JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(mJsonObject, timeStamp, mTitle);
    }

    public TrackerCheck(int idRequest, JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(idRequest, mJsonObject, timeStamp, mTitle);
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.TRACKER_CHECK.getTitle();
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ passes the value before incrementing, so the first attempt reports the
        // initial count and each restart one more.
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                RestApi.ApiFirebase.getService().trackerCheck(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());
                        // Running the unauthorized handling first means sendRequest only resends
                        // after it has finished.
                        if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == 200) {
                            // Exactly 200 is required, so 201 or 204 replies leave a stored
                            // request in place.
                            if (mIdRequest != -1) {
                                removeFromDB();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // The message is stored before onHandleResponseData runs, so the field
                        // already holds it during that call.
                        mErrorMsgRequest = t.getMessage();
                        onHandleResponseData(mJsonObject);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                mErrorMsgRequest = errorMsg;
                onHandleResponseData(mJsonObject);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
}
