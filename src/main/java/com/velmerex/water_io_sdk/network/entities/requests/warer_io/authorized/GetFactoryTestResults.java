/*
 * Fetches factory test results for one device MAC address from the Water V2 REST service and hands
 * them to an OnResult listener. The listener constructor stores the address, builds the Retrofit
 * call once into mCallRequest and writes a NETWORK_FLOW log entry. start() then passes the work to
 * HandlePriority, whose task callback enqueues that stored call. A response with a body logs
 * success and goes to onSuccess; any other response logs an ERROR_NETWORK entry and goes to
 * onError with its HTTP code; a transport failure reports -1. cancel() acts on the same stored
 * call, so it only reaches the request built by this instance.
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
 * Get Factory Test Result
 *
 */

public class GetFactoryTestResults extends Authorized {

    /**
     * Created in each constructor and shared by start() and cancel(). A Retrofit Call can be
     * enqueued only once, so start() should run at most once per instance.
     */
    private final Call<JsonObject> mCallRequest ;
    /**
     * Value passed to getFactoryTestResults; set by the listener constructor from its mac_address
     * argument.
     */
    private String mMacAddress;
    public String getMacAddress(){
        return this.mMacAddress;
    }
    /**
     * Service for restore SDKLogsRequests that loaded from DB before
     *
     * @param idRequest    id request on Logs Table in DB
     * @param jsonBody     the body string was saved with this request on DB
     * @param timeInserted the time was inserted this log message
     */
    public GetFactoryTestResults(int idRequest, JsonObject jsonBody, long timeInserted) {
        // Hands the saved log id, body and insert time to Authorized, so a request read back from
        // the logs table can be rebuilt.
        super(idRequest, jsonBody, timeInserted);

        mCallRequest = RestApi.ApiWaterV2.getService().getFactoryTestResults(mMacAddress);
    }

    @Override
    protected String setTypeRequest() {
        // Type name this request returns to the Authorized base; the response code handling
        // receives it as mTypeRequest.
        return "GET_FACTORY_TEST_RESULTS";
    }

    @Override
    protected void onHandleResponseData(JsonObject data) {
    }

    @Override
    public void handleSendRequest() {

    }

    /**
     * Sends a request to a specific URL to get factory test result
     *
     * @param listener   The callback that handles the response.
     * @param mac_address The mac address
     */
    public GetFactoryTestResults(OnResult<JsonObject> listener, String mac_address) {
        super(null, listener);
        mMacAddress = mac_address;

        // The call is built here, before start(), so cancel() has a call to act on even before the
        // request is queued.
        mCallRequest = RestApi.ApiWaterV2.getService().getFactoryTestResults(mMacAddress);

        // Records that the request is about to be sent, with the MAC address in the detail text,
        // before any network work starts.
        SDKLog sdkLogRequest = new SDKLog(LogsType.NETWORK_FLOW,
                "Prepare sent GetFactoryTestResults","Authorized","macAddress = "+mac_address,"","");
        new SDKLogsRepository().insert(sdkLogRequest);
    }

    /**
     * start sending request to retrofit and handling responses or errors.
     */
    public void start() {
        // isValidRequest() is evaluated at this moment, and mCountTimes is passed before it is
        // incremented, so the first attempt passes 0 and the next one 1.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // With no call built, the task ends quietly and the listener gets no callback at
                // all.
                if (mCallRequest == null)
                    return;
                mCallRequest.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        // Read once so the same text can go to handleResponseCode and, on the
                        // error branch, to both the log and the listener.
                        String errorBody = getErrorMessage(response);

                        handleResponseCode(response, mTypeRequest, call.request().url().toString()
                                , errorBody);

                        // Retrofit leaves body() null for non-2xx responses, so a 404 or 500 takes
                        // the else branch and is reported with that status code.
                        if (response.body() != null) {
                            SDKLog sdkLogRequest = new SDKLog(LogsType.NETWORK_FLOW,
                                    "GetFactoryTestResults","Authorized","success","","");
                            new SDKLogsRepository().insert(sdkLogRequest);

                            // The class hook runs before the listener is told, so any data it
                            // stored would already be available inside onSuccess.
                            onHandleResponseData(response.body());

                            if (mListener != null) {
                                mListener.onSuccess(response.body(), response.message(), response.code());
                            }

                        } else {
                            SDKLog sdkLogError = new SDKLog(LogsType.ERROR_NETWORK,
                                    "GetFactoryTestResults","Authorized","code: "+response.code(),"",errorBody+"\n\r");
                            new SDKLogsRepository().insert(sdkLogError);

                            if (mListener != null) {
                                mListener.onError(errorBody, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // -1 marks a failure with no HTTP response, such as a lost connection or a
                        // call cancelled through cancel().
                        SDKLog sdkLogError = new SDKLog(LogsType.ERROR_NETWORK,
                                "GetFactoryTestResults","Authorized","code:  -1","",t.getMessage()+"\n\r");
                        new SDKLogsRepository().insert(sdkLogError);

                        if (mListener != null) {
                            mListener.onError("Error: " + t.getMessage(), -1);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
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

    /**
     * Cancels any pending network requests.
     */
    public void cancel() {
        // Cancelling an in-flight call makes Retrofit invoke onFailure, so the listener still
        // receives an onError with -1.
        if (mCallRequest != null) {
            mCallRequest.cancel();
        }
    }
}
