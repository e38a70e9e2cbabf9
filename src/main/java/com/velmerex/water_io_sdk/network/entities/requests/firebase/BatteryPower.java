/*
 * Sends a battery power event to the FirebasePath.BATTERY_POWER path, using the payload and title
 * exactly as the caller gives them. handleSendRequest has HandlePriority run the upload with the
 * current validity code. A 200 deletes the stored row when the request has an id, and a 401 resets
 * the token and resends. A network failure or a HandlePriority error goes to onHandleResponseData.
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

public class BatteryPower extends FireBaseRequest {


    public BatteryPower(JsonObject jsonObject, long syncRequestTime, String title) {
        super(jsonObject, syncRequestTime, title);

    }

    /**
     * Takes a stored request id. With it, a 200 deletes the stored row and onHandleResponseData
     * does not save the failure again.
     */
    public BatteryPower(int idRequest, JsonObject jsonObject, long syncRequestTime, String title) {
        super(idRequest, jsonObject, syncRequestTime, title);
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.BATTERY_POWER.getTitle();
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().batteryPowerFire(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Codes other than 200 and 202 are written to the SDK logs and may trigger
                        // the single error report. This runs before the branch below.
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());

                        if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == 200 && mIdRequest != -1) {
                            removeFromDB();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // t.getMessage() can be null; onHandleResponseData stores a null message
                        // as an empty string.
                        mErrorMsgRequest = t.getMessage();
                        onHandleResponseData(mJsonObject);
                    }
                });
            }

            @Override
            public void onError(String error) {
                mErrorMsgRequest = error;
                onHandleResponseData(mJsonObject);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
}
