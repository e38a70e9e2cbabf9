/*
 * Sends the V2 delete-account call when HandlePriority lets it through, and reports the outcome to
 * the OnResult listener, writing SDK log entries along the way. handleSendRequest passes
 * HandlePriority the result of isValidRequest() and the attempt counter. Its callback then does
 * one of three things: sends the call, reports a -2 error, or restarts handleSendRequest. The
 * listener gets the HTTP status when a reply arrives, -1 when the call fails without a reply, and
 * -2 when HandlePriority reports an error.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.FileUpload;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Http request delete account (V2) */
public class DeleteAccount extends Authorized{
    /** Init delete account (V2) */
    public DeleteAccount(@NonNull OnResult<JsonObject> listener) {
        super(listener);
        // Written when the object is built, before handleSendRequest runs, so this entry exists
        // even if the request is never sent.
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                "Prepare sent DeleteAccount",
                "Authorized",
                "",
                "",
                "");
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    protected String setTypeRequest() {
        // Fixed tag for this request kind; the response handler passes mTypeRequest to
        // handleResponseCode with every reply.
        return "DELETE_ACCOUNT";
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ passes the current count and then increments it, so each restart through
        // onCheckAgainValid hands HandlePriority a count one higher than the attempt before.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // The deleteAccount call is wrapped in a lambda and given to FileUpload with true;
                // it is only enqueued when that lambda runs after execute().
                new FileUpload(true,() -> RestApi.ApiWaterV2.getService().deleteAccount().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        // The error text is read once before branching, so the same string feeds
                        // handleResponseCode, the error log and the listener.
                        String errorResponseMsg = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorResponseMsg);

                        // Retrofit leaves body() null for non-2xx replies and for 204/205, so all
                        // of those take the error branch; for example, a 404 ends in
                        // onError(errorResponseMsg, 404).
                        if (response.body() != null){
                            SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                                    "DeleteAccount",
                                    "Authorized",
                                    "success",
                                    "",
                                    response.body().toString()+"\n\r");
                            new SDKLogsRepository().insert(sdkLog);

                            /* Save response data */
                            onHandleResponseData(response.body());

                            if (mListener != null){
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }
                        }else {
                            SDKLog sdkLog = new SDKLog(LogsType.ERROR_NETWORK,
                                    "DeleteAccount",
                                    "Authorized",
                                    "code: "+response.code(),
                                    "",
                                    errorResponseMsg+"\n\r");
                            new SDKLogsRepository().insert(sdkLog);

                            if (mListener != null){
                                mListener.onError(errorResponseMsg, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        /* Save error request */
                        mErrorMsgRequest = t.getMessage();

                        // The log records -1 as the code because no HTTP status exists on this
                        // path.
                        SDKLog sdkLog = new SDKLog(LogsType.ERROR_NETWORK,
                                "DeleteAccount",
                                "Authorized",
                                "code:  -1",
                                "",
                                mErrorMsgRequest+"\n\r");
                        new SDKLogsRepository().insert(sdkLog);

                        if (mListener != null){
                            mListener.onError("Error: " + mErrorMsgRequest, -1);
                        }
                    }
                })).execute();
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null){
                    // -2 keeps errors reported by HandlePriority apart from HTTP codes and the -1
                    // transport failure.
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Starts the send over, re-reading isValidRequest() and building a new
                // HandlePriority with the incremented count.
                handleSendRequest();
            }
        });
    }

    /**
     * Empty override, so the call in the success branch stores nothing for this request.
     */
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {}

}
