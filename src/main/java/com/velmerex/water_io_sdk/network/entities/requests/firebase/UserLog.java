/*
 * Writes a user log entry to Firebase under the USER_LOG path. A fresh entry is stamped with
 * addLocalTime before the base class stores it, and HandlePriority then gates the send. The
 * response to the enqueued Retrofit call either re-authorizes and resends on 401, or removes a
 * stored row on 200. Any other code is left to handleResponseCode.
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

public class UserLog extends FireBaseRequest {


    public UserLog(JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(addLocalTime(jsonObject), requestTimeStamp, uid);
    }

    /**
     * Recovered entries keep their stored payload as it is, with no second addLocalTime stamp.
     */
    public UserLog(int id,JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(id,jsonObject, requestTimeStamp, uid);
    }
    @Override
    protected String setTypeRequest(){
        return FirebasePath.USER_LOG.getTitle();
    }

    @Override
    public void handleSendRequest() {
        // Each pass hands HandlePriority mIdRequest, a fresh isValidCall() result and the attempt
        // count, then increments the count.
        new HandlePriority(mIdRequest,isValidCall(), mCountTimes++,new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().userLogFire(mJsonObject,createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The URL comes from the executed call, so handleResponseCode gets the
                        // endpoint that actually answered.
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
                        // Transport failures record the throwable's message and hand the unsent
                        // payload to onHandleResponseData.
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
                // Re-enters this method, so isValidCall() is evaluated again.
                handleSendRequest();
            }
        });
    }
}
