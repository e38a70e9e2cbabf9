/*
 * Fetches app version information from the authorized v2 service, with no arguments, and passes
 * the JSON reply to an OnResult listener. A HandlePriority built from isValidRequest() and a
 * rising count chooses one of three callbacks: send the call, fail with -2, or run
 * handleSendRequest again. Each reply is passed to handleResponseCode under the request type
 * GET_LAST_BUILD_APP_VERSION, and after that it goes to the listener.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetVersionInfo extends Authorized {

    public GetVersionInfo(OnResult<JsonObject> mListener) {
        super(mListener);
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ passes the old count and stores the incremented one, so retries pass
        // higher numbers.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().getAppVersionsInfo().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String err = getErrorMessage(response);
                        // The URL comes from the sent request, so handleResponseCode sees the
                        // exact address that was called.
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), err);

                        // Non-2xx replies carry no body in Retrofit, so they go to onError with
                        // their status code instead of onSuccess.
                        if (response.body() != null) {
                            onHandleResponseData(response.body());

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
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
                            // -1 is used when the call never produced an HTTP reply.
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
        // The type label differs from the class and endpoint names and is what handleResponseCode
        // receives.
        return "GET_LAST_BUILD_APP_VERSION";
    }
}
