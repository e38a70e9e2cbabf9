/*
 * Fetches the user's daily hydration goals from the Water V2 service, with no request parameters,
 * and returns the raw JSON to an OnResult listener. The constructor writes a NETWORK_FLOW log
 * entry. handleSendRequest() runs the request through HandlePriority, whose task callback builds
 * and enqueues a new call each time. A response with a body is logged as a success and passed to
 * onSuccess; others go to onError with their HTTP code, transport failures report -1, and
 * HandlePriority errors report -2.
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
 * Get Hydration Daily Goal
 *
 */

public class GetHydrationDailyGoals extends Authorized {

    /**
     * Sends a request to a specific URL to get Hydration Daily Goal.
     *
     * @param listener The callback that handles the response.
     */
    public GetHydrationDailyGoals(OnResult<JsonObject> listener) {
        super(listener);

        // Uses the five-argument SDKLog constructor, with empty detail fields since this request
        // has no parameters to record.
        SDKLog sdkLogRequest = new SDKLog(LogsType.NETWORK_FLOW,
                "Prepare sent GetHydrationDailyGoals","Authorized","","");
        new SDKLogsRepository().insert(sdkLogRequest);
    }

    @Override
    protected String setTypeRequest() {
        // Type name this request returns to the Authorized base; the response code handling
        // receives it as mTypeRequest.
        return "GET_HYDRATION_DAILY_GOALS";
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {

    }

    @Override
    public void handleSendRequest() {
        // The counter is passed before the increment, so the first attempt passes 0 and each
        // recheck one more.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {

                // A new Call per run, because Retrofit allows each Call to be enqueued only once.
                RestApi.ApiWaterV2.getService().getHydrationDailyGoals().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        String errorBody = getErrorMessage(response);

                        handleResponseCode(response, mTypeRequest, call.request().url().toString()
                                , errorBody);

                        // Retrofit sets the body only on 2xx responses, so an error status skips
                        // the success log and goes to onError.
                        if (response.body() != null) {
                            SDKLog sdkLogRequest = new SDKLog(LogsType.NETWORK_FLOW
                                    ,"GetHydrationDailyGoals","Authorized","success"
                                    ,"","");
                            new SDKLogsRepository().insert(sdkLogRequest);

                            // The hook runs before the listener is told; it is empty here, so the
                            // listener gets the body as received.
                            onHandleResponseData(response.body());

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }

                        }
                        else{

                            // The listener receives the server's error text together with the HTTP
                            // status, for example 401.
                            if (mListener != null) {
                                mListener.onError(errorBody, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        // -1 signals a failure with no HTTP response, such as a timeout.
                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {

                // -2 keeps HandlePriority errors apart from HTTP codes and from -1.
                if (mListener != null) {
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Recheck re-enters handleSendRequest, which evaluates isValidRequest() again
                // before any new call is made.
                handleSendRequest();
            }
        });

    }
}
