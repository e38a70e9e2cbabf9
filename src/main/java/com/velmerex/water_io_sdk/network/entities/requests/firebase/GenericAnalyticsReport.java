/*
 * Sends a generic analytics JSON payload to the Firebase service under a path built from the
 * title, once the HandlePriority gate calls onCompleteTheTask. A 200 reply removes a request that
 * carries a stored id. The unauthorized code runs the unauthorized handling and then resends. A
 * transport failure or a gate error records its message and passes the payload to
 * onHandleResponseData.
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

public class GenericAnalyticsReport extends FireBaseRequest {
    /**
     * Own copy of the title, also given to the superclass, because handleSendRequest rewrites it
     * in place before sending.
     */
    private String mTitle;

    public GenericAnalyticsReport(JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(mJsonObject, timeStamp, mTitle);
        this.mTitle = mTitle;
    }

    public GenericAnalyticsReport(int idRequest, JsonObject mJsonObject, long timeStamp, String mTitle) {
        super(idRequest, mJsonObject, timeStamp, mTitle);
        this.mTitle = mTitle;
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.GENERIC_REPORT.getTitle();
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ passes the current count and then increments it, so each retry through
        // onCheckAgainValid reports one more than the last.
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // A title without a path gets the PUT header appended as its child node
                if (!mTitle.contains("/")) {
                    // Since the field itself is reassigned, a retry finds the slash and appends
                    // nothing more; "events" becomes "events/" plus the header only once.
                    mTitle = mTitle + "/" + createPutHeaderFireBase();
                }

                RestApi.ApiFirebase.getService().genericAnalyticsReport(mJsonObject, mTitle, SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());
                        // Any code other than this one and 200 gets no action beyond
                        // handleResponseCode.
                        if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == 200) {
                            if (mIdRequest != -1) {
                                removeFromDB();
                            }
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
