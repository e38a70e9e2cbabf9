/*
 * Sends the user's notification data to Firebase under the USER_NOTIFICATIONS path. The payload is
 * stored as given, with no local time added. HandlePriority decides whether to proceed, and
 * proceeding enqueues an asynchronous Retrofit call with the PUT header and the stored Firebase
 * token. Responses feed handleResponseCode; a 401 then triggers re-authorization and a resend, and
 * a 200 deletes the stored row when the request has an id.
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

public class UserNotifications extends FireBaseRequest {


    public UserNotifications(JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(jsonObject, requestTimeStamp, uid);
    }

    /**
     * Id-taking form for a stored request; removal after a 200 depends on mIdRequest not being -1.
     */
    public UserNotifications(int id,JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(id,jsonObject, requestTimeStamp, uid);
    }

    @Override
    public void handleSendRequest() {
        // Running again after onCheckAgainValid builds a new HandlePriority with the attempt count
        // one higher.
        new HandlePriority(mIdRequest,isValidCall(), mCountTimes++,new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().userNotificationsFire(mJsonObject,createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        handleResponseCode(response.code(),false,response.message(),mTypeRequest, call.request().url().toString(),response.body());
                        // Codes other than 401 and 200 trigger nothing here beyond
                        // handleResponseCode.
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
                        mErrorMsgRequest = t.getMessage();
                        onHandleResponseData(mJsonObject);
                    }
                });
            }

            // HandlePriority's error message replaces mErrorMsgRequest, and the payload then goes
            // to onHandleResponseData, as with a transport failure.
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
    protected String setTypeRequest(){
        return FirebasePath.USER_NOTIFICATIONS.getTitle();
    }


}
