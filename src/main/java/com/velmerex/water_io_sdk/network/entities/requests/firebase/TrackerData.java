/*
 * Uploads a tracker-data JSON payload to Firebase and deletes its stored copy once a write
 * succeeds. handleSendRequest asks HandlePriority whether to proceed, and proceeding enqueues an
 * asynchronous Retrofit call whose response picks the next step. A 401 re-authorizes and resends,
 * and a 200 on a request with a stored id removes that row. Failures record a message and hand the
 * payload to onHandleResponseData.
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

public class TrackerData extends FireBaseRequest {

    public TrackerData(JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(jsonObject, requestTimeStamp, uid);
    }

    /**
     * Passes a row id to the base class; mIdRequest, checked against -1 below, decides whether a
     * successful write also removes a stored row.
     */
    public TrackerData(int id,JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(id,jsonObject, requestTimeStamp, uid);
    }

    @Override
    protected  String setTypeRequest() {
        return FirebasePath.TRACKER_DATA.getTitle();
    }


    @Override
    public void handleSendRequest() {

        // mCountTimes++ passes the current count and then increments it, so a value of 2 is
        // reported on this pass and the next pass reports 3.
        new HandlePriority(mIdRequest,isValidCall(), mCountTimes++,new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                // The header and the Firebase token are read anew on every pass, so a resend uses
                // whatever token is stored at that moment.
                RestApi.ApiFirebase.getService().trackerData(mJsonObject,createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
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
