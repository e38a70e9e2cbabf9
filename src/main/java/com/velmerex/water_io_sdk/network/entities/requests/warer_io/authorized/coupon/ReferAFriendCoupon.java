/*
 * Asks ApiWaterV2 for a refer-a-friend coupon, a call that sends no payload, and reports the reply
 * to an OnResult<JsonObject> listener. Construction writes a "prepare" entry to the SDK log table.
 * handleSendRequest then routes the call through HandlePriority, which may send it, fail with -2,
 * or start the send over. A "success" log entry follows only when a body arrives. Non-200
 * statuses, transport failures and scheduling errors each leave their text in mErrorMsgRequest and
 * then call onHandleResponseData with mJsonObject.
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

public class ReferAFriendCoupon extends Authorized {
    public ReferAFriendCoupon( OnResult<JsonObject> mListener) {
        super( mListener);

        SDKLog sdkLog;
        sdkLog = new SDKLog(
                LogsType.NETWORK_FLOW,
                "Prepare sent ReferAFriendCoupon",
                "Authorized",
                "",
                "",
                ""
        );

        // A new repository is created for this single insert.
        SDKLogsRepository sdkLogsRepository_ = new SDKLogsRepository(
        );
        sdkLogsRepository_.insert(sdkLog);
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }

    @Override
    protected String setTypeRequest() {
        return "REFER_FRIEND_COUPON";
    }

    @Override
    public void handleSendRequest() {
        // isValidRequest is called again on every attempt, and each attempt takes the next value
        // of mCountTimes (post-increment: 4 is passed, 5 remains).
        final int idRequest = isValidRequest();
        new HandlePriority(idRequest, mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // The endpoint takes no arguments, so nothing from this object is sent with the
                // request.
                RestApi.ApiWaterV2.getService().referAFriendCoupon().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String errorMsgRequest = getErrorMessage(response);
                        // 401 replies are not filtered out here; they go through the shared
                        // handling like any other status.
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMsgRequest);

                        // A body is present only on 2xx replies. A 403, for example, has none, so
                        // it is logged nowhere here and goes to onError with 403.
                        if(response.body() != null){
                            SDKLog sdkLog;
                            sdkLog = new SDKLog(
                                    LogsType.NETWORK_FLOW,
                                    "ReferAFriendCoupon",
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

                        // Checked after the listener. A 204 with no body first gets onError(…,
                        // 204) and then stores "204" here.
                        if (response.code() != 200) {
                            mErrorMsgRequest = String.valueOf(response.code());
                            onHandleResponseData(mJsonObject);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // The raw throwable message is stored; the listener receives it with an
                        // "Error: " prefix and code -1.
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
                // The HandlePriority message is stored and passed on with -2, which cannot clash
                // with an HTTP status.
                mErrorMsgRequest = msgError;
                onHandleResponseData(mJsonObject);
                if (mListener != null) {
                    mListener.onError(msgError, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Re-runs the whole send, so the prepare log from the constructor is not repeated
                // but the id and count are refreshed.
                handleSendRequest();
            }
        });
    }
}
