/*
 * Fetches details of the daily hydration goal for a goal type and time offset from the Water V2
 * service and returns the raw JSON to an OnResult listener. The constructor logs the prepared
 * request with both values. handleSendRequest() then goes through HandlePriority, whose task
 * callback builds and enqueues a new call on each run. Only the success path writes a second log
 * entry; error responses, transport failures (-1) and HandlePriority errors (-2) go to the
 * listener without further logging.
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
 * Get Hydration Daily Goal Details
 *
 */

public class GetHydrationDailyGoalDetails extends Authorized {

    /**
     * Both values are stored as given and passed in this order to getHydrationDailyGoalDetails;
     * neither is checked for null or format.
     */
    private final String mGoalType;
    private final String mTimeOffset;
    /**
     * Sends a request to a specific URL to get Hydration Daily Goal Details.
     *
     * @param listener The callback that handles the response.
     */
    public GetHydrationDailyGoalDetails(OnResult<JsonObject> listener, String goal_type, String time_offset) {
        super(listener);
        mGoalType = goal_type;
        mTimeOffset = time_offset;

        // Goal type and time offset go into separate detail fields of the log entry, which is
        // written when the object is constructed, not when the request is sent.
        SDKLog sdkLogRequest = new SDKLog(LogsType.NETWORK_FLOW,
                "Prepare sent GetHydrationDailyGoalDetails","Authorized",
                "goalType = "+goal_type,"timeOffset = "+time_offset,"");
        new SDKLogsRepository().insert(sdkLogRequest);

    }

    @Override
    protected String setTypeRequest() {
        // Type name this request returns to the Authorized base; the response code handling
        // receives it as mTypeRequest.
        return "GET_HYDRATION_DAILY_GOALS_DETAILS";
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {

    }

    @Override
    public void handleSendRequest() {
        // isValidRequest() is read when this line runs, and the counter passed starts at 0 and
        // grows with each recheck.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                // Building the call inside the callback gives each send its own Call, because
                // Retrofit refuses to enqueue one twice.
                RestApi.ApiWaterV2.getService().getHydrationDailyGoalDetails(mGoalType,mTimeOffset).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        String errorBody = getErrorMessage(response);

                        handleResponseCode(response, mTypeRequest, call.request().url().toString()
                                , errorBody);

                        // The body is non-null only for 2xx responses, so the success log and
                        // onSuccess never run for an error status.
                        if (response.body() != null) {
                            SDKLog sdkLogRequest = new SDKLog(LogsType.NETWORK_FLOW
                                    ,"GetHydrationDailyGoalDetails","Authorized","success"
                                    ,"","");
                            new SDKLogsRepository().insert(sdkLogRequest);

                            // The hook runs before the listener is called; it is empty here, so
                            // the body reaches the listener unchanged.
                            onHandleResponseData(response.body());

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }

                        }
                        else{

                            // The error text read from the response is the message, and the HTTP
                            // status is the code.
                            if (mListener != null) {
                                mListener.onError(errorBody, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        // -1 is used because no HTTP status exists when the request itself fails.
                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {

                // -2 marks errors coming from HandlePriority rather than from the server.
                if (mListener != null) {
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Calling handleSendRequest again re-runs the validity check with the next counter
                // value.
                handleSendRequest();
            }
        });
    }
}
