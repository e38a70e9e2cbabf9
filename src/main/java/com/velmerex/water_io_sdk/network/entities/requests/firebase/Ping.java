/*
 * Sends a ping JSON, built from the timestamp and an optional comment, to a Firebase file named
 * per user and device, and reports the outcome to an optional OnResult listener. Unlike the other
 * requests here, it is built without an id, does not resend on the unauthorized code and removes
 * nothing from storage. Each outcome goes to the listener instead. The listener's error code tells
 * the cases apart: the HTTP code for a non-2xx reply, 0 for a transport failure and -1 for a gate
 * error.
 */
package com.velmerex.water_io_sdk.network.entities.requests.firebase;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Ping extends FireBaseRequest {
    /**
     * May be null; every callback checks it first, so a ping without a listener still sends.
     */
    private final OnResult<JsonObject> mListener;

    public Ping(long mTimeStamp, OnResult<JsonObject> mListener) {
        // Both constructors use the fixed title "ping_app".
        super(AnalyticsEventHelper.getJsonPing(mTimeStamp), mTimeStamp, "ping_app");
        this.mListener = mListener;
    }

    public Ping(long mTimeStamp, String strComment, OnResult<JsonObject> mListener) {
        super(AnalyticsEventHelper.getJsonPing(mTimeStamp, strComment), mTimeStamp, "ping_app");
        this.mListener = mListener;
    }


    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                // For user id 42 and device id abc, the target file is 42_abc.json.
                RestApi.ApiFirebase.getService().pingFire(
                        mJsonObject,
                        SharedPrefsModuleHelper.getInstance().getUserId() + "_" + SharedPrefsModuleHelper.getInstance().getPhoneDeviceID() + ".json",
                        SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()
                ).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());
                        // isSuccessful accepts any 2xx code, so a 204 also reaches onSuccess, with
                        // a null body.
                        if (response.isSuccessful()) {
                            if (mListener != null)
                                mListener.onSuccess(response.body(), "response", response.code());
                        } else {
                            if (mListener != null)
                                mListener.onError("onFailure:" + response.message(), response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (mListener != null)
                            mListener.onError("onFailure:" + t.getMessage(), 0);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null)
                    mListener.onError("Error:" + errorMsg, -1);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.PING.getTitle();
    }
}
