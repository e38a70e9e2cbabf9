/*
 * Sends a support message as JSON to the Firebase service under a node named by
 * createPutHeaderFireBase, gated by HandlePriority. The payload either comes in ready-made or is
 * built from a message text and timestamp. The reply is handled as for the other Firebase
 * requests. The unauthorized code triggers its handling and a resend, 200 removes a request
 * holding an id, and a transport failure or a gate error records the message and passes the
 * payload to onHandleResponseData.
 */
package com.velmerex.water_io_sdk.network.entities.requests.firebase;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Support extends FireBaseRequest {
    public Support(int idRequest, JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(idRequest, mJsonObject, timeStamp, mTitle);
    }

    /**
     * Builds the payload from the message text and timestamp with
     * AnalyticsEventHelper.getJsonSupport; its toJson result is what is sent.
     */
    public Support(String mMessage, long timeStamp, String mTitle) {
        super(AnalyticsEventHelper.getJsonSupport(mMessage, timeStamp).toJson(), timeStamp, mTitle);
    }

    public Support(JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(mJsonObject, timeStamp, mTitle);
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ hands over the current count and then raises it, so repeated attempts
        // report rising values.
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().supportFire(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());
                        // The unauthorized handling runs before sendRequest, so the resend follows
                        // it.
                        if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == 200) {
                            // Only a request with an id other than -1 is removed, and only after
                            // exactly 200.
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
        return FirebasePath.SUPPORT.getTitle();
    }
}
