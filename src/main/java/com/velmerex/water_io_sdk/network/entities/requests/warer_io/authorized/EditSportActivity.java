/*
 * Sends a V2 edit of the sport activity named by sportID, and reports the result to the OnResult
 * listener. The constructor passes its JsonObject and listener to the Authorized constructor, and
 * handleSendRequest sends mJsonObject with sportID. HandlePriority receives the validity check and
 * attempt count, and then enqueues the call, reports -2, or restarts the send. Error paths store a
 * status or message in mErrorMsgRequest and call onHandleResponseData before or after notifying
 * the listener.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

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

@Keep
public class EditSportActivity extends Authorized{
    /**
     * Final and required, so every attempt edits the same activity.
     */
    private final String sportID;

    public EditSportActivity(@NonNull String sportID,
                             @NonNull JsonObject jsonObject,
                             @NonNull OnResult<JsonObject> listener){
        // The edit payload goes to the Authorized constructor together with the listener.
        super(jsonObject, listener);
        this.sportID = sportID;

        // Only the ID is logged here, not the payload.
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                "Prepare sent EditSportActivity",
                "Authorized",
                "sportID = "+sportID,
                "",
                "");
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    protected String setTypeRequest() {
        return "EDIT_SPORT_ACTIVITY";
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // mJsonObject is sent first and sportID second, matching the service method's
                // parameter order.
                RestApi.ApiWaterV2.getService().editSportActivity(mJsonObject, sportID).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        String errorResponseMsg = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorResponseMsg);

                        // A null body, which Retrofit gives for non-2xx replies and 204/205, goes
                        // to onError with its status instead of onSuccess.
                        if (response.body() != null){
                            SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                                    "EditSportActivity",
                                    "Authorized",
                                    "success",
                                    "",
                                    "");
                            new SDKLogsRepository().insert(sdkLog);

                            if (mListener != null){
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }
                        }else {
                            if (mListener != null){
                                mListener.onError(errorResponseMsg, response.code());
                            }
                        }

                        // Evaluated after the listener call, so a 201 reply with a body gets
                        // onSuccess and also a stored "201".
                        if (response.code() != 200){
                            /* Save error request */
                            mErrorMsgRequest = String.valueOf(response.code());

                            /* Save response data */
                            onHandleResponseData(mJsonObject);
                        }else {
                            if (mIdRequest != -1){
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        /* Save error request */
                        mErrorMsgRequest = t.getMessage();

                        /* Save response data */
                        onHandleResponseData(mJsonObject);

                        if (mListener != null){
                            // Code -1 because the call failed without any HTTP reply.
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                /* Save error request */
                mErrorMsgRequest = errorMsg;

                /* Save response data */
                onHandleResponseData(mJsonObject);

                if (mListener != null){
                    // -2 marks errors raised through HandlePriority, after the message has been
                    // stored.
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Restarts the send; the same payload and sportID are sent again.
                handleSendRequest();
            }
        });
    }

    /**
     * Empty override, so the error-path calls that pass mJsonObject change nothing.
     */
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {}

}
