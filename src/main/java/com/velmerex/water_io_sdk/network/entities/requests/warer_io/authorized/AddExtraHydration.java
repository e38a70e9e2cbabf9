/*
 * Sends one extra hydration entry, the JSON given at construction, to the authorized water API and
 * records its stages in the SDK log. The listener constructor stamps a time string that the later
 * log rows of this request carry, so they can be matched; the id constructor leaves it empty.
 * Validity and re-checks go through HandlePriority as in the other requests. Any outcome other
 * than a 200 response stores a reason in mErrorMsgRequest and hands the request JSON to
 * onHandleResponseData.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.enums.TimeFormat;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddExtraHydration extends Authorized {
    /**
     * Empty unless the listener constructor ran; it links the prepare, success and error rows of
     * one request.
     */
    private String timeAsString = "";
    public AddExtraHydration(int id, JsonObject jsonObject, long lastUpdate) {
        super(id, jsonObject, lastUpdate);
    }

    public AddExtraHydration(JsonObject jsonObject, OnResult<JsonObject> listener) {
        super(jsonObject, listener);
        timeAsString = AnalyticsEventHelper.getTimeAsString(System.currentTimeMillis(), TimeFormat.FULL_DATE_WITH_TIME_6);
        // Written at construction, so a request that is built but never sent still leaves a
        // prepare row.
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent AddExtraHydration", "Authorized", "", "", timeAsString);
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    protected void onHandleResponseData(JsonObject response) {

    }

    @Override
    protected String setTypeRequest() {
        return "ADD_EXTRA_HYDRATION";
    }

    @Override
    public void handleSendRequest() {
        // Each re-entry through onCheckAgainValid passes a count one higher than the last.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService()
                        .addExtraHydration(mJsonObject)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                String errorMsg = getErrorMessage(response);
                                // Codes other than 200 and 202 are reported there, possibly with a
                                // notification, before the listener hears of them.
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMsg);

                                if (response.body() != null) {
                                    SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "AddExtraHydration", "Authorized", "success","", timeAsString);
                                    new SDKLogsRepository().insert(sdkLog);

                                    if (mListener != null) {
                                        mListener.onSuccess(response.body(), response.message(), response.code());
                                    }
                                } else {
                                    // The error row keeps both the HTTP code and the parsed error
                                    // text, under the same time string as the prepare row.
                                    SDKLog sdkLog = new SDKLog(LogsType.ERROR_NETWORK, "AddExtraHydration", "Authorized", "code: "+response.code(), errorMsg, timeAsString);
                                    new SDKLogsRepository().insert(sdkLog);
                                    if (mListener != null) {
                                        mListener.onError(errorMsg, response.code());
                                    }
                                }

                                // Separate from the body check: a 202 reaches onSuccess above and
                                // still lands here, storing 202 in mErrorMsgRequest.
                                if (response.code() != 200) {
                                    mErrorMsgRequest = String.valueOf(response.code());
                                    // The original request JSON, not the response, is passed on.
                                    onHandleResponseData(mJsonObject);
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                mErrorMsgRequest = t.getMessage();
                                // The -1 in this row matches the code the listener receives for a
                                // call that got no HTTP response.
                                SDKLog sdkLog = new SDKLog(LogsType.ERROR_NETWORK, "AddExtraHydration", "Authorized", "code:  -1", mErrorMsgRequest, timeAsString);
                                new SDKLogsRepository().insert(sdkLog);
                                onHandleResponseData(mJsonObject);
                                if (mListener != null) {
                                    mListener.onError("Error: " + t.getMessage(), -1);
                                }
                            }
                        });
            }

            @Override
            public void onError(String message) {
                // A HandlePriority rejection is stored as given and reported with -2; no log row
                // is written for it.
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
