/*
 * Asks the authorized v2 service whether a given app version string is valid, and returns a nested
 * JSON object through an OnResult listener. The version is fixed at construction and sent on every
 * attempt. HandlePriority decides whether the call goes out, fails with -2, or restarts through
 * handleSendRequest. Unlike its sibling requests, success here requires a 2xx status, and the
 * listener receives the reply's "body" member rather than the whole reply.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IsValidAppAuthorized extends Authorized {
    /**
     * Final, so retries send the same version that was given at construction.
     */
    private final String appVersion;


    public IsValidAppAuthorized(OnResult<JsonObject> mListener, String appVersion) {
        super(mListener);
        this.appVersion = appVersion;
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ passes the count and then raises it, so successive retries pass rising
        // values.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().isValidAppAuthorized(appVersion).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String err = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), err);

                        // Both conditions must hold to reach onSuccess, and any other reply goes
                        // to onError with its HTTP status.
                        if (response.body() != null && response.isSuccessful()) {

                            if (mListener != null) {
                                // Only the object under the "body" key is passed on, and
                                // onHandleResponseData is not called on this path.
                                mListener.onSuccess(response.body().get("body").getAsJsonObject(), response.message(), response.code());
                            }
                        } else {

                            if (mListener != null) {
                                mListener.onError(err, response.code());
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (mListener != null) {
                            // -1 means the call ended without any HTTP reply.
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                if (mListener != null) {
                    mListener.onError(msg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject json) {
    }

    @Override
    protected String setTypeRequest() {
        return "IS_VALID_APP_AUTHORIZED";
    }
}
