/*
 * Sends a refill event to Firebase under the USER_REFILL path through the shared request flow.
 * HandlePriority gates the send, and a Retrofit call is then enqueued with the PUT header and the
 * stored token. The response either re-authorizes and resends on 401, or removes the stored row on
 * a 200 for a request with an id. On both failure paths the payload goes straight to
 * onHandleResponseData, and mErrorMsgRequest is left untouched.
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

public class UserRefill extends FireBaseRequest {


    public UserRefill(JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(jsonObject, requestTimeStamp, uid);
    }

    public UserRefill(int id,JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(id,jsonObject, requestTimeStamp, uid);
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ reports the current attempt and then increments it, so consecutive passes
        // report n, n+1 and so on.
        new HandlePriority(mIdRequest,isValidCall(), mCountTimes++,new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                // Header and token are fetched at call time, so each pass uses the token stored in
                // preferences at that moment.
                RestApi.ApiFirebase.getService().userRefillFire(mJsonObject,createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(),false,response.message(),mTypeRequest, call.request().url().toString(),response.body());
                        if (response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        }
                        // Firebase write success
                        else if (response.code() == HttpsURLConnection.HTTP_OK && mIdRequest != -1) {
                            removeFromDB();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // The throwable is not inspected; only the payload is passed on.
                        onHandleResponseData(mJsonObject);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                onHandleResponseData(mJsonObject);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
    @Override
    protected String setTypeRequest(){
        return FirebasePath.USER_REFILL.getTitle();
    }

}
