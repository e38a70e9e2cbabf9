/*
 * Sends a V2 request that deletes a sport activity, and reports the result to the OnResult
 * listener. It deletes either the activity named by sportID or, when built without an ID, calls
 * the service's argument-free delete. handleSendRequest passes the validity check and attempt
 * count to HandlePriority, whose callback sends the call, reports -2, or restarts the send.
 * Replies and transport failures are handled by the single mCallbackResponse field, which stores
 * failure details in mErrorMsgRequest and notifies the listener.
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

public class DeleteSportActivity extends Authorized{
    /**
     * Not final: it stays null when the listener-only constructor is used, and that null selects
     * the argument-free service call.
     */
    private String sportID;

    public DeleteSportActivity(@NonNull OnResult<JsonObject> listener){
        super(listener);

        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                "Prepare sent DeleteSportActivity",
                "Authorized",
                "",
                "",
                "");
        new SDKLogsRepository().insert(sdkLog);
    }

    public DeleteSportActivity(@NonNull String sportID, @NonNull OnResult<JsonObject> listener){
        super(listener);
        this.sportID = sportID;

        // The ID is logged with a "sportID = " prefix so the entry shows which activity was
        // targeted.
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                "Prepare sent DeleteSportActivity",
                "Authorized",
                "sportID = "+sportID,
                "",
                "");
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    protected String setTypeRequest() {
        return "DELETE_SPORT_ACTIVITY";
    }

    /**
     * Created once per request object and shared by every enqueue, including those after a
     * restart.
     */
    private final Callback<JsonObject> mCallbackResponse = new Callback<JsonObject>() {
        @Override
        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
            String errorResponseMsg = getErrorMessage(response);
            handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorResponseMsg);

            // Body present means onSuccess with the status; absent, which Retrofit gives for
            // non-2xx replies and 204/205, means onError with that status.
            if (response.body() != null){
                SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,
                        "DeleteSportActivity",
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

            // Runs after the listener has been told, so mErrorMsgRequest is set after onSuccess or
            // onError returns; a 201 with a body gets both onSuccess and a stored "201".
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
                // -1 because the call failed without any HTTP status.
                mListener.onError("Error: " + t.getMessage(), -1);
            }
        }
    };

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // For example, new DeleteSportActivity("abc", l) calls deleteSportActivity("abc"),
                // while new DeleteSportActivity(l) calls deleteSportActivity().
                if (sportID != null){
                    RestApi.ApiWaterV2.getService().deleteSportActivity(sportID).enqueue(mCallbackResponse);
                }else {
                    RestApi.ApiWaterV2.getService().deleteSportActivity().enqueue(mCallbackResponse);
                }
            }

            @Override
            public void onError(String errorMsg) {
                /* Save error request */
                mErrorMsgRequest = errorMsg;

                /* Save response data */
                onHandleResponseData(mJsonObject);

                if (mListener != null){
                    // -2 marks errors raised through HandlePriority.
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Restarts the whole send, re-checking validity with the incremented count.
                handleSendRequest();
            }
        });
    }

    /**
     * Empty override, so the error-path calls passing mJsonObject change nothing here.
     */
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {}
}
