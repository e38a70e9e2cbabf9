/*
 * Fetches a Firebase ID token from the Water V2 service and stores the "body" member of the
 * response through HandleResponse.setFirebaseTokenId before the listener is notified. Each log
 * entry carries the caller-supplied res text. On an error response or a transport failure, the
 * shared HandleProgressGetFireToken singleton is set to not-in-progress, so a later token fetch
 * can be started. Errors from HandlePriority are also kept in mErrorMsgRequest and then reported
 * with code -2.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.network.utilities.HandleProgressGetFireToken;
import com.velmerex.water_io_sdk.network.utilities.HandleResponse;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Get Id Token Firebase Request
 */
public class GetIdTokenFirebase extends Authorized {

    /**
     * Free text copied into every log entry of this request; it is not sent to the server.
     */
    private final String res;

    /**
     * Sends a request to get the Firebase id token.
     *
     * @param onResult The callback that handles the response.
     * @param res  text attached to the log entries of this request
     */
    public GetIdTokenFirebase(OnResult<JsonObject> onResult, String res) {
        super(onResult);
        this.res = res;

        // Logs the prepared request, with res in the detail field, when the object is constructed.
        SDKLog sdkLogRequest = new SDKLog(LogsType.NETWORK_FLOW,
                "Prepare sent GetIdTokenFirebase","Authorized","",res,"");
        new SDKLogsRepository().insert(sdkLogRequest);
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {
        // A response without a "body" member stores nothing, yet the listener still receives
        // onSuccess with the full response.
        if (data.get("body") == null)
            return;
        // The token is stored before onSuccess runs, so the listener can read it from
        // HandleResponse at once.
        HandleResponse.setFirebaseTokenId(data.get("body"));
    }

    @Override
    public void handleSendRequest() {
        // The counter is passed before the increment, so the first try passes 0 and each recheck
        // one more.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {

            @Override
            public void onCompleteTheTask() {
                // A new Call per run, because Retrofit allows each Call to be enqueued only once.
                RestApi.ApiWaterV2.getService().getIdToken().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        String errorBody = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString()
                                , errorBody);
                        // A body is present only on 2xx responses; in that case the in-progress
                        // flag is left for other code to clear.
                        if (response.body() != null) {
                            SDKLog sdkLogRequest = new SDKLog(LogsType.NETWORK_FLOW,
                                    "GetIdTokenFirebase","Authorized","success",res,"");
                            new SDKLogsRepository().insert(sdkLogRequest);

                            onHandleResponseData(response.body());
                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }
                        }
                        else{
                            // The flag is cleared before the listener runs, so the listener may
                            // start a new token fetch.
                            HandleProgressGetFireToken.getInstance().setIsInProgress(false);
                            if (mListener != null) {
                                mListener.onError(errorBody, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Logs the failure with code -1, the res text and the exception message.
                        SDKLog sdkLogError = new SDKLog(LogsType.ERROR_NETWORK,
                                "GetIdTokenFirebase","Authorized","code:  -1",res,t.getMessage()+"\n\r");
                        new SDKLogsRepository().insert(sdkLogError);

                        // Cleared here too, because a failed transport never reaches onResponse.
                        HandleProgressGetFireToken.getInstance().setIsInProgress(false);
                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                // Keeps the HandlePriority message on the request object as well as passing it to
                // the listener.
                mErrorMsgRequest = errorMsg;
                if (mListener != null) {
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected String setTypeRequest() {
        // Type name this request returns to the Authorized base; the response code handling
        // receives it as mTypeRequest.
        return "GET_ID_TOKEN_FIREBASE";
    }
}
