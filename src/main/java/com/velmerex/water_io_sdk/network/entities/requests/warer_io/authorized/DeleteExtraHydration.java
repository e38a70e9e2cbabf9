/*
 * Sends a V2 request that deletes an extra hydration entry picked by hydration type and event
 * time, and reports the result to the OnResult listener. handleSendRequest hands HandlePriority
 * the validity check and the attempt count. Once HandlePriority lets the request through, the call
 * is enqueued with the shared mCallbackResponse field. Every failure path stores its error text or
 * status in mErrorMsgRequest and calls onHandleResponseData. The listener gets the HTTP status on
 * a reply, -1 without one, and -2 from HandlePriority.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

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

public class DeleteExtraHydration extends Authorized{
    /**
     * Sent with hydration_type to select the entry, and written into the success log.
     */
    private final long event_time;
    private final String hydration_type ;

    public DeleteExtraHydration(@NonNull String hydration_type,
                                @NonNull long event_time,
                                 @NonNull OnResult<JsonObject> listener){
        super(listener);
        this.hydration_type = hydration_type;
        this.event_time = event_time;

        // Both identifying values are logged at construction, before any send.
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                "Prepare sent DeleteExtraHydration",
                "Authorized",
                hydration_type,
                event_time+"",
                "");
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    protected String setTypeRequest() {
        return "DELETE_EXTRA_HYDRATION";
    }

    /**
     * One callback per request object, reused by every enqueue including restarts; it reads
     * event_time and mListener when a reply arrives.
     */
    private final Callback<JsonObject> mCallbackResponse = new Callback<JsonObject>() {
        @Override
        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
            String errorResponseMsg = getErrorMessage(response);
            handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorResponseMsg);

            // The listener gets exactly one call here: onSuccess when a body exists, onError with
            // the status code otherwise.
            if (response.body() != null){
                SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                        "DeleteExtraHydration",
                        "Authorized",
                        "success",
                        event_time+"",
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

            // This check is separate from the body check, so a 201 reply with a body reaches
            // onSuccess and also stores "201" in mErrorMsgRequest.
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
                // Code -1 because no HTTP status exists when the call fails.
                mListener.onError("Error: " + t.getMessage(), -1);
            }
        }
    };

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // hydration_type and event_time go to the service method in that order on every
                // attempt.
                RestApi.ApiWaterV2.getService().deleteExtraHydration(hydration_type, event_time).enqueue(mCallbackResponse);
            }

            @Override
            public void onError(String errorMsg) {
                /* Save error request */
                mErrorMsgRequest = errorMsg;

                /* Save response data */
                onHandleResponseData(mJsonObject);

                if (mListener != null){
                    // -2 separates HandlePriority errors from HTTP codes and the -1 failure.
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Restarts the send with a fresh validity check and the incremented count.
                handleSendRequest();
            }
        });
    }

    /**
     * Empty override: the calls that pass mJsonObject on the error paths have no effect in this
     * class.
     */
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {}
}
