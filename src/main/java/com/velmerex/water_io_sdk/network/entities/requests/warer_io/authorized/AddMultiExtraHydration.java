/*
 * Sends a batch of extra hydration entries, held in one JSON object, to the authorized water API.
 * It follows the same HandlePriority flow and non-200 handling as the single-entry request, but
 * its log rows carry no time string. Only the prepare and success stages are written to the SDK
 * log; error responses, failures and rejections reach the listener, mErrorMsgRequest and
 * onHandleResponseData, plus the error report that handleResponseCode makes for a failed response.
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

public class AddMultiExtraHydration extends Authorized {

    /**
     * Only this constructor writes the prepare row; the id constructor below sets no listener and
     * logs nothing.
     */
    public AddMultiExtraHydration(JsonObject jsonElements, OnResult<JsonObject> listener) {
        super(jsonElements, listener);
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent AddMultiExtraHydration", "Authorized", "", "", "");
        new SDKLogsRepository().insert(sdkLog);
    }

    public AddMultiExtraHydration(int id, JsonObject jsonObject, long timeLastUpdate) {
        super(id, jsonObject, timeLastUpdate);
    }

    @Override
    protected void onHandleResponseData(JsonObject response) {

    }

    @Override
    protected String setTypeRequest() {
        return "ADD_MULTI_EXTRA_HYDRATION";
    }

    @Override
    public void handleSendRequest() {
        // Each re-entry through onCheckAgainValid passes a count one higher than the last.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService()
                        .addMultiExtraHydration(mJsonObject)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                String errorMsg = getErrorMessage(response);
                                // Reports any code other than 200 and 202 before the listener is
                                // told.
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMsg);

                                if (response.body() != null) {
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "AddMultiExtraHydration", "Authorized", "success", "", "");
                                    new SDKLogsRepository().insert(sdkLog);

                                    if (mListener != null) {
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                    }
                                } else {
                                    // No error row is written here, so the report from
                                    // handleResponseCode is the only log of a failed response.
                                    if (mListener != null) {
                                        mListener.onError(errorMsg, response.code());
                                    }
                                }

                                // Only 200 skips this, so a 202 gets here after onSuccess and
                                // stores 202 as the reason.
                                if (response.code() != 200) {
                                    mErrorMsgRequest = String.valueOf(response.code());
                                    // The request JSON, not the response, is handed on.
                                    onHandleResponseData(mJsonObject);
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // The throwable's message, possibly null, becomes the failure
                                // reason.
                                mErrorMsgRequest = t.getMessage();
                                onHandleResponseData(mJsonObject);
                                if (mListener != null) {
                                    mListener.onError("Error: " + t.getMessage(), -1);
                                }
                            }
                        });
            }

            @Override
            public void onError(String message) {
                // A HandlePriority rejection is stored as given and reported with -2.
                mErrorMsgRequest = message;
                onHandleResponseData(mJsonObject);
                if (mListener != null) {
                    mListener.onError(message, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
}
