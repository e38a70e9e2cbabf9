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
 * Request that asks the server to restore the user's email data. The body is passed to the
 * listener as received, because onHandleResponseData does nothing here.
 */
public class RestoreEmailData extends Authorized {

    /**
     * Constructor to initialize the class with listener
     *
     * @param listener OnResult<JsonObject> response listener
     */
    public RestoreEmailData(OnResult<JsonObject> listener) {
        super(listener);

        // Log the initialization of the request in the SDK logs repository
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent RestoreEmailData", "Authorized", "", "", "");
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    public void handleSendRequest() {

        // mCountTimes is read before it is incremented, so the first send passes the current count
        // and each re-entry through onCheckAgainValid passes one more.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                // Execute the API call to restore email data
                RestApi.ApiWaterV2.getService().restoreEmailData().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrieve error message from the response if any
                        String errorMessage = getErrorMessage(response);

                        // Handle the response code and log accordingly
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMessage);

                        // Any non-null body counts as success, whatever the HTTP status.
                        // handleResponseCode has already seen the response before this branch
                        // runs.
                        if (response.body() != null) {
                            // Log the successful response
                            SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "RestoreEmailData", "Authorized", "success", "", "");
                            new SDKLogsRepository().insert(sdkLog);

                            // Process the response data
                            onHandleResponseData(response.body());

                            // Notify listener of success
                            if (mListener != null)
                                mListener.onSuccess(response.body(), response.message(), response.code());
                        } else {
                            // Notify listener of error
                            if (mListener != null)
                                mListener.onError(errorMessage, response.code());
                        }
                    }

                    /**
                     * Failure callback for the API call
                     *
                     * @param call The original Call<JsonObject>
                     * @param t    The Throwable encountered during the failure
                     */
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Notify listener of failure
                        if (mListener != null)
                            mListener.onError("Error: " + t.getMessage(), -1);
                    }
                });
            }

            // Code -2 means HandlePriority reported the error before any call was made. Code -1 in
            // onFailure means a transport failure.
            @Override
            public void onError(String errorMsg) {
                // Notify listener of error
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            // Re-entering handleSendRequest evaluates isValidRequest again and builds a new
            // HandlePriority with the incremented count.
            @Override
            public void onCheckAgainValid() {
                // Recheck the request validity
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject body) {

    }

    @Override
    protected String setTypeRequest() {
        // Type string identifying this request.
        return "RESTORE_EMAIL_DATA";
    }

}
