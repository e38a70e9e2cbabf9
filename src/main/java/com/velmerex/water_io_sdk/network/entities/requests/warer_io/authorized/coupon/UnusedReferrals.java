/*
 * Requests the user's unused referrals from ApiWaterV2 and passes the JSON reply to an
 * OnResult<JsonObject> listener. A "prepare" log entry is written at construction, and a success
 * entry whenever a body arrives. handleSendRequest routes the call through HandlePriority, which
 * may send it, fail with -2, or start a fresh attempt. The body goes to onHandleResponseData
 * before the listener sees it. This request stores no error text in mErrorMsgRequest on any path.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.coupon;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.Authorized;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnusedReferrals extends Authorized {
    public UnusedReferrals(  OnResult<JsonObject> mListener) {
        super(mListener);

        SDKLog sdkLog;
        sdkLog = new SDKLog(
                LogsType.NETWORK_FLOW,
                "Prepare sent UnusedReferrals",
                "Authorized",
                "",
                "",
                ""
        );

        SDKLogsRepository sdkLogsRepository_ = new SDKLogsRepository(
        );
        sdkLogsRepository_.insert(sdkLog);
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }

    @Override
    protected String setTypeRequest() {
        return "UNUSED_REFERRALS";
    }

    @Override
    public void handleSendRequest() {
        // Each attempt, retries included, gets a new id from isValidRequest, and HandlePriority
        // receives mCountTimes before it is incremented.
        final int idRequest = isValidRequest();
        new HandlePriority(idRequest, mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().unusedReferrals().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String errorMsgRequest = getErrorMessage(response);
                        // Every status, 401 included, is handed to the shared handler before the
                        // body is checked.
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMsgRequest);

                        // A null body, the case for any non-2xx reply, skips the success log and
                        // reaches onError with the HTTP code.
                        if(response.body() != null){
                            SDKLog sdkLog;
                            sdkLog = new SDKLog(
                                    LogsType.NETWORK_FLOW,
                                    "UnusedReferrals",
                                    "Authorized",
                                    "success",
                                    "",
                                    ""
                            );

                            SDKLogsRepository sdkLogsRepository_ = new SDKLogsRepository(
                            );
                            sdkLogsRepository_.insert(sdkLog);

                            // The body reaches onHandleResponseData before onSuccess, so that hook
                            // always runs before the listener is told.
                            onHandleResponseData(response.body());
                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }
                        }else {
                            if (mListener != null) {
                                mListener.onError(errorMsgRequest, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (mListener != null) {
                            // -1 flags a call that produced no HTTP response at all.
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String msgError) {
                if (mListener != null) {
                    // -2 flags an error from HandlePriority raised before the call was made.
                    mListener.onError(msgError, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Starts the send again from the top with a fresh id and the next count.
                handleSendRequest();
            }
        });
    }
}
