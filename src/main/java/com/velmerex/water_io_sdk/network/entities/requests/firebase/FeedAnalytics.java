/*
 * Uploads a feed analytics event to the FirebasePath.FEED_ANALYTICS path. On the id-less
 * constructor, it first adds a local_time field derived from event_time. Sending follows the
 * shared Firebase pattern: check validity, let HandlePriority run the call, reset and resend on
 * 401, and remove the stored row on 200. Failures are handed to onHandleResponseData.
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

public class FeedAnalytics extends FireBaseRequest {

    public FeedAnalytics(JsonObject jsonObject, long mTimeStamp, String mUserId) {
        // addLocalTime changes and returns the same object. If event_time is missing or not a
        // number, the object passes through unchanged.
        super(addLocalTime(jsonObject), mTimeStamp, mUserId);

    }

    /**
     * This constructor does not call addLocalTime, so the payload is used exactly as given.
     */
    public FeedAnalytics(int mIdRequest, JsonObject mJsonObject, long mTimeStamp, String mTitle) {
        super(mIdRequest, mJsonObject, mTimeStamp, mTitle);
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.FEED_ANALYTICS.getTitle();
    }

    @Override
    public void handleSendRequest() {

        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().feedAnalyticsFire(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());

                        // After a 401 the stored token is reset and sendRequest tries the request
                        // again.
                        if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == 200 && mIdRequest != -1) {
                            removeFromDB();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // The failure message is kept before the payload is handed to
                        // onHandleResponseData.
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
