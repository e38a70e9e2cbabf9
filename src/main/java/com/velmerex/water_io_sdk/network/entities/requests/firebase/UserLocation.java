/*
 * Sends a user-location payload to Firebase, but only while location access is allowed in
 * preferences. If HandlePriority lets the send proceed while location is disallowed, a stored
 * request is deleted unsent and a fresh one is dropped. Otherwise the usual flow runs: enqueue the
 * Retrofit call, re-authorize and resend on 401, remove the stored row on 200, and pass failures
 * to onHandleResponseData.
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

public class UserLocation extends FireBaseRequest {


    public UserLocation(JsonObject jsonObject, long requestTimeStamp, String uid) {
        // Fresh requests get addLocalTime applied to the payload; the id constructor below keeps a
        // recovered payload as it was stored.
        super(addLocalTime(jsonObject), requestTimeStamp, uid);
    }

    public UserLocation(int id,JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(id,jsonObject, requestTimeStamp, uid);
    }

    @Override
    protected String setTypeRequest(){
        return FirebasePath.USER_LOCATION.getTitle();
    }


    @Override
    public void handleSendRequest() {
        // The permission check sits inside onCompleteTheTask, so it reflects the setting at send
        // time, on every pass including re-checks.
        new HandlePriority(mIdRequest,isValidCall(), mCountTimes++,new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                // Location not allowed: drop the stored request without sending it
                if (!SharedPrefsModuleHelper.getInstance().isGetCurrentLocationAllowed()){
                    // With mIdRequest of -1 there is no removal; the method just returns.
                    if (mIdRequest != -1) {
                        removeFromDB();
                    }
                    return;
                }
                RestApi.ApiFirebase.getService().userLocationFire(mJsonObject,createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(),false,response.message(),mTypeRequest, call.request().url().toString(),response.body());
                        // handleFirebaseRequestUnauthorized runs before sendRequest, so the resend
                        // starts only after it returns.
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
                        // The throwable's message is stored as the request error before the
                        // payload goes to onHandleResponseData.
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
