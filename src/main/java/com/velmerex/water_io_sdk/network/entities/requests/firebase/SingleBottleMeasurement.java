/*
 * Uploads one bottle measurement JSON to the Firebase service under a node named by
 * createPutHeaderFireBase, once the HandlePriority gate calls onCompleteTheTask. On the
 * unauthorized code it runs the unauthorized handling and resends. On 200 it removes a request
 * that carries an id. A transport failure or a gate error records its message and hands the
 * payload to onHandleResponseData. A gate call to onCheckAgainValid restarts the whole send.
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

public class SingleBottleMeasurement extends FireBaseRequest {
    public SingleBottleMeasurement(int idRequest, JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(idRequest, mJsonObject, timeStamp, mTitle);
    }

    public SingleBottleMeasurement(JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(mJsonObject, timeStamp, mTitle);
    }

    @Override
    public void handleSendRequest() {
        // The attempt count is read and then incremented, so a restart through onCheckAgainValid
        // passes a value one higher.
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().singleBottleMeasurementFire(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());
                        // Resending after the unauthorized handling means the new call is made
                        // only once that handling has run.
                        if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == 200) {
                            // Removal needs both exactly 200 and an id other than -1; a 201 or 204
                            // leaves the request in place.
                            if (mIdRequest != -1) {
                                removeFromDB();
                            }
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

    @Override
    protected String setTypeRequest() {
        return FirebasePath.SINGLE_BOTTLE_MEASUREMENT.getTitle();
    }
}
