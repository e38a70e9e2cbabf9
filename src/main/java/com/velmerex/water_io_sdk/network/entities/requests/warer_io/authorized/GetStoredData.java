/*
 * Retrieves the user's historical data from the ApiWaterV2 service, using a caller-built JSON
 * object as the query, and reports the reply to an OnResult listener. The constructor writes a
 * NETWORK_FLOW entry to the SDK log database, and a second entry is written when a body arrives.
 * The send goes through HandlePriority, which can enqueue the call, fail with -2 or trigger a
 * re-check by calling handleSendRequest again. Responses are logged by handleResponseCode before
 * the listener is notified.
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

/**
 *  Retrieving user’s historical data
 */

public class GetStoredData extends Authorized {

    /**
     * The object goes to the base class and is later sent as mJsonObject, so it must be fully
     * built before this call. Creating the request already inserts a log row, even if it is never
     * sent.
     */
    public GetStoredData(JsonObject object, OnResult<JsonObject> listener) {
        super(object, listener);

        SDKLog log = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent GetStoredData", "Authorized", "", "");

        SDKLogsRepository repo = new SDKLogsRepository();
        repo.insert(log);

    }

    @Override
    protected String setTypeRequest() {
        return "GET_STORE_DATA";
    }

    @Override
    protected void onHandleResponseData(JsonObject object) {

    }

    @Override
    public void handleSendRequest() {


        // Each re-entry from onCheckAgainValid increments mCountTimes, so HandlePriority sees one
        // more attempt each time.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                // The same mJsonObject is resent on every retry, so changes to that object after
                // construction affect later attempts.
                RestApi.ApiWaterV2.getService().getStoredData(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        //region HANDLE CAPTURE LOG REQUEST FAILED
                        String errMsg = getErrorMessage(response);

                        String url = call.request().url().toString();
                        // Response codes are captured for every reply, including error statuses
                        // that never reach the success log below.
                        handleResponseCode(response, mTypeRequest, url, errMsg);
                        //endregion


                        if (response.body() != null) {

                            // The success entry is inserted before onHandleResponseData and the
                            // listener run, so it is recorded even if listener code throws.
                            SDKLog log = new SDKLog(LogsType.NETWORK_FLOW, "GetStoredData", "Authorized", "success", "", "");

                            SDKLogsRepository repo = new SDKLogsRepository();
                            repo.insert(log);

                            onHandleResponseData(response.body());

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }

                        } else {
                            if (mListener != null) {
                                // Retrofit gives a null body for non-2xx statuses, so the listener
                                // receives errMsg with the real code, for example 401.
                                mListener.onError(errMsg, response.code());
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (mListener != null) {
                            // -1 means there is no HTTP status. No SDK log entry is written on
                            // this path.
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });

            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onError(String errorMsg) {
                if (mListener != null) {
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // The retry repeats the HandlePriority check with the same query object and a
                // higher attempt count.
                handleSendRequest();
            }
        });



    }

}
