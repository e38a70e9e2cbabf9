/*
 * Sends the user's FCM token to the ApiWaterV2 service as an authorized request and reports the
 * outcome to an OnResult<JsonObject> listener. The constructor writes a "prepare" entry to the SDK
 * log table. handleSendRequest then passes an id from isValidRequest and the attempt count to
 * HandlePriority, whose callbacks either make the Retrofit call, report an error, or restart the
 * whole send. Each path ends at the listener, with the HTTP code, -1 or -2 as the second argument.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserFcmToken extends Authorized {
    /**
     * The token sent by userFcmToken; it is fixed at construction, so every retry through
     * onCheckAgainValid sends the same value.
     */
    private final String token;

    public UserFcmToken(String token , OnResult<JsonObject> mListener) {
        super(mListener);
        this.token = token ;

        SDKLog sdkLog;
        sdkLog = new SDKLog(
                LogsType.NETWORK_FLOW,
                "Prepare sent UserFcmToken",
                "Authorized",
                "",
                "",
                ""
        );

        // A new repository is built for each log write and dropped right after the insert.
        SDKLogsRepository sdkLogsRepository_ = new SDKLogsRepository(
        );
        sdkLogsRepository_.insert(sdkLog);
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }

    @Override
    protected String setTypeRequest() {
        return "REFRESH_FCM_TOKEN";
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ passes the count before incrementing it: if the field is 2, HandlePriority
        // gets 2 and the field becomes 3.
        final int idRequest = isValidRequest();
        new HandlePriority(idRequest, mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().userFcmToken(token).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String errorMsgRequest = getErrorMessage(response);
                        // A 401 skips the shared status handling, but the log write and the
                        // listener calls below still run for it.
                        if (response.code() != 401) // don't listen 401
                            handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMsgRequest);
                        // This entry is written for every response that reaches onResponse,
                        // whatever its status.
                        SDKLog sdkLog;
                        sdkLog = new SDKLog(
                                LogsType.NETWORK_FLOW,
                                "UserFcmToken",
                                "Authorized",
                                "success",
                                "",
                                ""
                        );

                        SDKLogsRepository sdkLogsRepository_ = new SDKLogsRepository(
                        );
                        sdkLogsRepository_.insert(sdkLog);

                        // Retrofit leaves the body null on non-2xx replies, so a 404 reaches
                        // onError with 404 and the text from getErrorMessage.
                        if(response.body() != null){
                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }
                        }else {
                            if (mListener != null) {
                                mListener.onError(errorMsgRequest, response.code());
                            }
                        }

                        // Any status but 200 is also kept as text, so a 404 stores "404". A 201
                        // that has a body gets both onSuccess and this step.
                        if (response.code() != 200) {
                            mErrorMsgRequest = String.valueOf(response.code());
                            onHandleResponseData(mJsonObject);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // No HTTP response arrived, so the listener gets -1 to set this apart from
                        // real status codes.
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
                // -2 marks an error raised by HandlePriority before any network call is made.
                mErrorMsgRequest = msgError;
                onHandleResponseData(mJsonObject);
                if (mListener != null) {
                    mListener.onError(msgError, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Restarts the send from the top, with a new id from isValidRequest and a higher
                // mCountTimes.
                handleSendRequest();
            }
        });
    }
}
