/*
 * Uploads a cap connection event to the FirebasePath.USER_CAP_CONNECTION path, passing
 * caller-built payloads straight to the superclass. Each send first computes isValidCall, which
 * also fills user_id and phone_id into the payload. HandlePriority then either runs the Retrofit
 * call, reports an error, or asks for the check to run again. Responses go through
 * handleResponseCode before the 401 and 200 branches.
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

public class CapConnection extends FireBaseRequest {


    public CapConnection(JsonObject jsonObject, long syncRequestTime, String title) {
        super(jsonObject, syncRequestTime, title);

    }

    public CapConnection(int idRequest, JsonObject jsonObject, long syncRequestTime, String title) {
        super(idRequest, jsonObject, syncRequestTime, title);
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.USER_CAP_CONNECTION.getTitle();
    }

    @Override
    public void handleSendRequest() {
        // isValidCall runs before HandlePriority is built. So unless the user id is missing, the
        // payload already holds user_id and phone_id and has passed the duplicate check.
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().capConnectionFire(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());

                        // The token is cleared unless a fetch is running, and the same request
                        // goes out again through sendRequest.
                        if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == 200 && mIdRequest != -1) {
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
            public void onError(String error) {
                // The error text from HandlePriority becomes the message stored with the failed
                // request.
                mErrorMsgRequest = error;
                onHandleResponseData(mJsonObject);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
}
