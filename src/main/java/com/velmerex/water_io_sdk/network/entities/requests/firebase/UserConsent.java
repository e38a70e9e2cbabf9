/*
 * Sends the user's consent JSON to Firebase under the USER_CONSENT path, through the same flow as
 * the other Firebase requests. HandlePriority gates the send, and a Retrofit call is then enqueued
 * with the PUT header and the stored token. After handleResponseCode, the response decides between
 * re-authorizing and resending, removing a stored row, or doing nothing more.
 */
package com.velmerex.water_io_sdk.network.entities.requests.firebase;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserConsent extends FireBaseRequest {

    public UserConsent(JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(jsonObject, requestTimeStamp, uid);
    }

    public UserConsent(int id,JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(id,jsonObject, requestTimeStamp, uid);
    }

    @Override
    public void handleSendRequest() {
        // HandlePriority gets the row id, the isValidCall() result and the attempt count, and
        // reacts through the three callbacks below.
        new HandlePriority(mIdRequest,isValidCall(), mCountTimes++,new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().userConsentFire(mJsonObject,createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // handleResponseCode sees every code, including 401 and 200, before the
                        // branches below add a resend or cleanup.
                        handleResponseCode(response.code(),false,response.message(),mTypeRequest, call.request().url().toString(),response.body());
                        if (response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == HttpsURLConnection.HTTP_OK && mIdRequest != -1) {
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
            public void onError(String errorMsg) {
                mErrorMsgRequest = errorMsg;
                onHandleResponseData(mJsonObject);
            }

            @Override
            public void onCheckAgainValid() {
                // Loops back through handleSendRequest, so isValidCall() is evaluated again with
                // the attempt count one higher.
                handleSendRequest();
            }
        });
    }
    @Override
    protected String setTypeRequest(){
        return FirebasePath.USER_CONSENT.getTitle();
    }
}
