/*
 * Sends an executive summary payload to the FirebasePath.EXECUTIVE_SUMMARY path. Only the path and
 * the service method differ from the other Firebase requests. Sending goes through HandlePriority,
 * with the current isValidCall code and attempt count. A 401 resets the token and resends, a 200
 * removes a stored row, and failures are stored by onHandleResponseData.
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

public class ExecutiveSummary extends FireBaseRequest {

    /**
     * The third argument, named mUserId, is passed to the superclass as the title, so it ends up
     * in the node name.
     */
    public ExecutiveSummary(JsonObject jsonObject, long mTimeStamp, String mUserId) {
        super(jsonObject, mTimeStamp, mUserId);
    }

    public ExecutiveSummary(int mIdRequest, JsonObject mJsonObject, long mTimeStamp, String mTitle) {
        super(mIdRequest, mJsonObject, mTimeStamp, mTitle);

    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.EXECUTIVE_SUMMARY.getTitle();
    }

    @Override
    public void handleSendRequest() {

        // The attempt count goes in before it is incremented, so the first pass sends the count as
        // it stood at construction.
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().executiveSummaryFire(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());

                        if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == 200 && mIdRequest != -1) {
                            removeFromDB();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On a transport failure the throwable's message is kept, and the payload
                        // goes to onHandleResponseData.
                        mErrorMsgRequest = t.getMessage();
                        onHandleResponseData(mJsonObject);
                    }
                });
            }

            @Override
            public void onError(String error) {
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
