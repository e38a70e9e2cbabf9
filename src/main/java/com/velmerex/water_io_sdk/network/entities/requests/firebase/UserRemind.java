/*
 * Sends a reminder payload to Firebase under the USER_REMIND path, with handleSendRequest
 * overridden at protected access. HandlePriority gates each pass, and proceeding enqueues an
 * asynchronous Retrofit call with the PUT header and the stored Firebase token. The response goes
 * to handleResponseCode first. A 401 then leads to re-authorization and a resend, and a 200
 * removes the stored row of a request that has an id.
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

public class UserRemind extends FireBaseRequest {

    /**
     * The payload is stored unchanged by both constructors, with no local time added.
     */
    public UserRemind(int id, JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(id, jsonObject, requestTimeStamp, uid);
    }

    public UserRemind(JsonObject jsonObject, long requestTimeStamp, String uid) {
        super(jsonObject, requestTimeStamp, uid);
    }



    @Override
    protected void handleSendRequest() {

        new HandlePriority(mIdRequest,isValidCall(), mCountTimes++,new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().userRemindFire(mJsonObject,createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(),false,response.message(),mTypeRequest, call.request().url().toString(),response.body());
                        // Re-authorization completes before sendRequest is called, so the resend
                        // starts only after handleFirebaseRequestUnauthorized returns.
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
                        // Transport failure: the throwable's message becomes mErrorMsgRequest
                        // before onHandleResponseData receives the payload.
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
                // Re-running handleSendRequest re-evaluates isValidCall() with the next attempt
                // count.
                handleSendRequest();
            }
        });
    }
    @Override
    protected String setTypeRequest(){
        return FirebasePath.USER_REMIND.getTitle();
    }

}
