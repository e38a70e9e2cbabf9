package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequest;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequestRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stores a data item on the server. Failed sends are written to the fail-request table. The id and
 * timestamp constructor takes no listener.
 */
public class StoreDataItem extends Authorized {

    /**
     * Constructor to initialize the class with JSON object and listener
     *
     * @param jsonObject JSON object to send in the request
     * @param listener   OnResult<JsonObject> response listener
     */
    public StoreDataItem(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
    }

    /**
     * Constructor to initialize the class with the provided parameters
     *
     * @param id         Unique ID for the request
     * @param jsonObject JSON object to send in the request
     * @param timeStamp  Timestamp of the request
     */
    public StoreDataItem(int id, JsonObject jsonObject, long timeStamp) {
        super(id, jsonObject, timeStamp);
    }

    @Override
    public void handleSendRequest() {

        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                // Execute the API call to store the data item
                RestApi.ApiWaterV2.getService().storeDataItem(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrieve error message from the response if any
                        String errorMessage = getErrorMessage(response);

                        // Handle the response code and log accordingly
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMessage);

                        // Log the response
                        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "StoreDataItem", "Authorized", "success", "", mJsonObject.toString());
                        new SDKLogsRepository().insert(sdkLog);

                        // Listener outcome depends only on whether a body exists, while
                        // persistence below depends on a 2xx code. A 201 with a body notifies
                        // success and is treated as stored.
                        if (response.body() != null) {
                            // Notify listener of success
                            if (mListener != null)
                                mListener.onSuccess(response.body(), response.message(), response.code());
                        } else {
                            // Notify listener of error
                            if (mListener != null)
                                mListener.onError(errorMessage, response.code());
                        }

                        // Any 2xx code counts as stored. Otherwise the code itself becomes the
                        // error text, e.g. "500".
                        if (!response.isSuccessful()) {
                            mErrorMsgRequest = String.valueOf(response.code());
                            onHandleResponseData(mJsonObject);
                        } else if (mIdRequest != -1) {
                            // A request that already has an id is deleted from the database once
                            // it succeeds. A new request, with id -1, has nothing to remove.
                            removeFromDB();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // The message is set before onHandleResponseData, which reads it.
                        mErrorMsgRequest = t.getMessage();
                        onHandleResponseData(mJsonObject);

                        // Notify listener of failure
                        if (mListener != null)
                            mListener.onError("Error: " + t.getMessage(), -1);
                    }
                });
            }

            // The listener is not notified here. The request is only recorded as failed.
            @Override
            public void onError(String errorMsg) {
                mErrorMsgRequest = errorMsg;
                onHandleResponseData(mJsonObject);
            }

            @Override
            public void onCheckAgainValid() {
                // Recheck the request validity
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject body) {
        // Only new requests (id -1) are recorded, so a request that already carries an id is not
        // inserted again.
        if (mIdRequest != -1) return;

        // A null message is stored as an empty string.
        String errorMsg = mErrorMsgRequest == null ? "" : mErrorMsgRequest;

        // Store the failed request in the database
        FailRequest failRequest = new FailRequest(mTypeRequest, body.toString(), mTimeStamp, "", errorMsg);
        new FailRequestRepository(ModuleApp.getContext()).insert(failRequest);
    }

    @Override
    protected String setTypeRequest() {
        return "STORE_DATA_ITEM";
    }

}
