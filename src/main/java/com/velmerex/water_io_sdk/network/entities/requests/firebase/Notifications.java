/*
 * Sends a notifications JSON payload to the Firebase service under a node named by
 * createPutHeaderFireBase, after the HandlePriority gate calls onCompleteTheTask. The reply code
 * decides what follows. The unauthorized code runs the unauthorized handling and resends, 200
 * removes a request that holds an id, and other codes only go through handleResponseCode. A
 * transport failure or a gate error stores its message in mErrorMsgRequest and then passes the
 * payload to onHandleResponseData.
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

public class Notifications extends FireBaseRequest {
    public Notifications(int idRequest, JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(idRequest, mJsonObject, timeStamp, mTitle);
    }

    public Notifications(JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(mJsonObject, timeStamp, mTitle);
    }

    @Override
    public void handleSendRequest() {
        // The count is passed before it is incremented, so the first attempt reports the starting
        // value and each retry one more.
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().notificationsFire(
                        mJsonObject,
                        createPutHeaderFireBase(),
                        SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()
                ).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());
                        // handleFirebaseRequestUnauthorized runs before sendRequest, so the resend
                        // starts only after that handling returns.
                        if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == 200) {
                            // An id of -1 skips removeFromDB, and so does any success code other
                            // than exactly 200, such as 204.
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
        return FirebasePath.NOTIFICATIONS.getTitle();
    }
}
