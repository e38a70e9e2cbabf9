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
 * Paged request for the user's sport data. Page size, page index and minimum timestamp are fixed
 * at construction, so each page needs its own instance.
 */
public class RestoreSportUserData extends Authorized {

    /**
     * These fields are final, so every retry through onCheckAgainValid sends the same page and
     * filter.
     */
    private final int mPageSize, mPageIndex;
    private final long mMinTimeStamp;

    /**
     * Constructor to initialize the class with listener and pagination parameters
     *
     * @param listener     OnResult<JsonObject> response listener
     * @param pageSize     Number of records per page
     * @param pageIndex    Index of the page to retrieve
     * @param minTimestamp Minimum timestamp for filtering data
     */
    public RestoreSportUserData(OnResult<JsonObject> listener, int pageSize, int pageIndex, long minTimestamp) {
        super(listener);

        // Initialize pagination and filtering parameters
        this.mPageSize = pageSize;
        this.mPageIndex = pageIndex;
        this.mMinTimeStamp = minTimestamp;

        // Log the initialization of the request in the SDK logs repository
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent RestoreSportUserData", "Authorized", "", "");
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    public void handleSendRequest() {

        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            // Runs only when HandlePriority lets the request proceed. The three query values are
            // passed in constructor order: size, index, then minimum timestamp.
            @Override
            public void onCompleteTheTask() {

                // Execute the API call to restore sport user data
                RestApi.ApiWaterV2.getService().restoreSportUserData(mPageSize, mPageIndex, mMinTimeStamp).enqueue(new Callback<JsonObject>() {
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
                            SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "RestoreSportUserData", "Authorized", "success", "", "");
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

            // Re-entering handleSendRequest evaluates validity again with the incremented attempt
            // count.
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
        return "RESTORE_SPORT_USER_DATA";
    }

}
