/*
 * Posts a coupon-credit request to ApiWaterV2 with the JsonObject given to the constructor and
 * passes the result to an OnResult<JsonObject> listener. Construction writes a "prepare" log
 * entry. handleSendRequest gets an id from isValidRequest and lets HandlePriority decide whether
 * to send, fail with -2, or start over. A success log entry is written only when the reply has a
 * body. Any status other than 200, a transport failure, or a scheduling error leaves its text in
 * mErrorMsgRequest before onHandleResponseData is called with mJsonObject.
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

public class CreditCoupon extends Authorized {
    public CreditCoupon( JsonObject jsonObject, OnResult<JsonObject> mListener) {
        super( jsonObject,mListener);

        SDKLog sdkLog;
        sdkLog = new SDKLog(
                LogsType.NETWORK_FLOW,
                "Prepare sent CreditCoupon",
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
        return "CREDIT_COUPON";
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ hands HandlePriority the count before the increment, so an attempt made at
        // count 0 leaves the field at 1.
        final int idRequest = isValidRequest();
        new HandlePriority(idRequest, mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // mJsonObject is read each time this runs, so every retry posts whatever it holds
                // at that moment.
                RestApi.ApiWaterV2.getService().creditCoupon(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String errorMsgRequest = getErrorMessage(response);
                        // Unlike UserFcmToken, this request does not filter 401 responses out of
                        // the shared status handling.
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMsgRequest);

                        // Retrofit sets no body on non-2xx replies, so those skip the success log
                        // and reach onError with their HTTP code.
                        if(response.body() != null){
                            SDKLog sdkLog;
                            sdkLog = new SDKLog(
                                    LogsType.NETWORK_FLOW,
                                    "CreditCoupon",
                                    "Authorized",
                                    "success",
                                    "",
                                    ""
                            );

                            SDKLogsRepository sdkLogsRepository_ = new SDKLogsRepository(
                            );
                            sdkLogsRepository_.insert(sdkLog);

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }

                        }else {
                            if (mListener != null) {
                                mListener.onError(errorMsgRequest, response.code());
                            }
                        }

                        // This runs after the listener has been called. A 201 with a body triggers
                        // both onSuccess and this step, which stores "201".
                        if (response.code() != 200) {
                            mErrorMsgRequest = String.valueOf(response.code());
                            onHandleResponseData(mJsonObject);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // The throwable's message is stored as it is, while the listener gets it
                        // with an "Error: " prefix and code -1.
                        mErrorMsgRequest = t.getMessage();
                        onHandleResponseData(mJsonObject);
                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String msgError) {
                // -2 separates a HandlePriority error from HTTP codes and from the -1 transport
                // failure.
                mErrorMsgRequest = msgError;
                onHandleResponseData(mJsonObject);
                if (mListener != null) {
                    mListener.onError(msgError, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Starts a new attempt from scratch, which runs isValidRequest again with the next
                // count.
                handleSendRequest();
            }
        });
    }
}
