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
 * Represents a request to exchange a token in an authorized context.
 * This class handles sending the token exchange request and processing the response.
 *
 * <p>
 * The class extends {@link Authorized} and checks that the request is valid before
 * sending it. The token exchange process is handled using an external API service.
 * </p>
 *
 * <p>
 * The class provides two constructors: one for initializing the request with a listener,
 * and another for resuming a previous request with specific parameters.
 * </p>
 *
 * <h3>Usage Example:</h3>
 * <pre>
 * {@code
 * JsonObject tokenRequest = new JsonObject();
 *
 * OnResult<JsonObject> listener = new OnResult<JsonObject>() {
 *     public void onSuccess(JsonObject data, String message, int responseCode) {
 *         // Handle success
 *     }
 *
 *     public void onError(String error, int errorCode) {
 *         // Handle error
 *     }
 * };
 *
 * ExchangeToken exchangeToken = new ExchangeToken(tokenRequest, listener);
 * exchangeToken.handleSendRequest();  // Start the token exchange request
 * }
 * </pre>
 *
 * <h3>Important Notes:</h3>
 * <ul>
 *     <li>The request uses the external API service for token exchange.</li>
 *     <li>The steps of the exchange are written to the SDK logs.</li>
 * </ul>
 */
public class ExchangeToken extends Authorized {

    // Constructor to initialize the request with a listener for the response handling
    public ExchangeToken(JsonObject jsonObject, OnResult<JsonObject> listener) {
        // The request body is kept by the superclass and sent unchanged on every attempt.
        super(jsonObject, listener);
        // This log entry is written when the object is built, before any send. It appears even if
        // handleSendRequest is never called.
        SDKLog log = new SDKLog(LogsType.NETWORK_FLOW, "Prepare sent ExchangeToken", "Authorized", "", "");
        // A new repository is created for each log write, here and in every callback below. No
        // instance is kept between writes.
        SDKLogsRepository mSDKLogsRepository = new SDKLogsRepository();
        mSDKLogsRepository.insert(log);
    }

    // Constructor to initialize the request with specific parameters for resuming the request
    public ExchangeToken(int idRequest, JsonObject jsonObject, long timeCreateRequest) {
        // This resume constructor takes no listener and writes no "Prepare" log. Every listener
        // call below is guarded for a missing listener.
        super(idRequest, jsonObject, timeCreateRequest);
    }

    /**
     * Outcomes: onSuccess when a body is present, onError with the HTTP status when the body is
     * null, -1 on transport failure, and -2 when HandlePriority refuses.
     */
    @Override
    public void handleSendRequest() {
        // Initialize priority handling for the request validation
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // Perform the token exchange request
                RestApi.ApiWaterV2.getService().exchangeToken(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // This is computed before the body check, so the same text reaches
                        // handleResponseCode, the "fail" log and onError.
                        String msgError = getErrorMessage(response);
                        // Handle the response code
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);

                        // If the response is successful, process the data and invoke success callback
                        if (response.body() != null) {
                            // The success log is written before onHandleResponseData and the
                            // listener, so it is recorded even if either of them throws.
                            SDKLog log = new SDKLog(LogsType.NETWORK_FLOW, "ExchangeToken", "Authorized", "success", "", "");
                            SDKLogsRepository mSDKLogsRepository = new SDKLogsRepository();
                            mSDKLogsRepository.insert(log);
                            onHandleResponseData(response.body());
                            if (mListener != null)
                                mListener.onSuccess(response.body(), response.message(), response.code());
                        } else {
                            // Any null body is logged as "fail" with the server's error text,
                            // whatever the status code.
                            SDKLog log = new SDKLog(LogsType.NETWORK_FLOW, "ExchangeToken", "Authorized", "fail", msgError, "");
                            SDKLogsRepository mSDKLogsRepository = new SDKLogsRepository();
                            mSDKLogsRepository.insert(log);
                            // Handle errors and invoke error callback
                            if (mListener != null)
                                mListener.onError(msgError, response.code());
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On failure, handle the error response
                        SDKLog log = new SDKLog(LogsType.NETWORK_FLOW, "ExchangeToken", "Authorized", "onFailure", t.getMessage(), call.request().url().toString());
                        // Only the transport-failure path logs the request URL.
                        SDKLogsRepository mSDKLogsRepository = new SDKLogsRepository();
                        mSDKLogsRepository.insert(log);
                        if (mListener != null)
                            mListener.onError("Error: " + t.getMessage(), -1);
                    }
                });
            }

            // No SDK log is written when HandlePriority refuses, so this path leaves no trace in
            // the logs.
            @Override
            public void onError(String msgError) {
                // Handle failure by invoking the listener's error callback with the error message
                if (mListener != null)
                    mListener.onError(msgError, -2);
            }

            // Retrying re-reads isValidRequest() and passes the next count.
            @Override
            public void onCheckAgainValid() {
                // Send the request again to re-check its validity
                handleSendRequest();
            }
        });
    }

    @Override
    protected String setTypeRequest() {
        // Return the type of the request, used for identifying the request type
        return "EXCHANGE_TOKEN";
    }

    /**
     * This is called only on the success path, with the response body rather than the request
     * JSON.
     */
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {
        // Can be overridden to handle data processing if necessary
    }
}
