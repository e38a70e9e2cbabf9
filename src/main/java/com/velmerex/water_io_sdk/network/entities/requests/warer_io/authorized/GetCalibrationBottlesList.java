package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Represents a request to retrieve a list of calibration bottles within an authorized context.
 * This class handles sending the request to get the calibration bottles list and processing the response.
 *
 * <p>
 * This class extends {@link Authorized} and manages the priority logic for the request.
 * It interacts with an API through the {@link RestApi} service to retrieve the calibration bottle data.
 * </p>
 *
 * <p>
 * The class provides a constructor that accepts a response listener, and handles the request to fetch a list
 * of calibration bottles. It processes both success and error responses and triggers the appropriate callbacks.
 * </p>
 *
 * <h3>Usage Example:</h3>
 * <pre>
 * {@code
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
 * GetCalibrationBottlesList bottlesList = new GetCalibrationBottlesList(listener);
 * bottlesList.handleSendRequest();  // Start the request to get the list of calibration bottles
 * }
 * </pre>
 *
 * <h3>Important Notes:</h3>
 * <ul>
 *     <li>The class handles the retrieval of the calibration bottles list from the API.</li>
 *     <li>It includes methods for processing success and error responses, invoking callbacks with necessary information.</li>
 *     <li>The request uses a priority handling mechanism to determine when and how the request should be sent or retried.</li>
 * </ul>
 */
public class GetCalibrationBottlesList extends Authorized {

    // Constructor to initialize the request with a listener
    public GetCalibrationBottlesList(OnResult<JsonObject> listener) {
        // No JSON body is passed. The bottle list request takes no parameters.
        super(listener);
    }

    /**
     * This is called only when a response body is present, before onSuccess.
     */
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {
        // Process the response data if needed (can be overridden if necessary)
    }

    /**
     * mCountTimes++ passes the count before this attempt is added. For example, 0 is passed as 0
     * and the field then holds 1.
     */
    @Override
    public void handleSendRequest() {
        // Initialize priority handling for the request validation
        new HandlePriority(
                isValidRequest(),  // Check if the request is valid
                mCountTimes++,  // Increment the request count
                new HandlePriority.CallbackHandlePriority() {
                    // This runs only after HandlePriority accepts the task. A refusal goes to
                    // onError and a deferral to onCheckAgainValid.
                    @Override
                    public void onCompleteTheTask() {
                        // Perform the API request to get the calibration bottles list
                        RestApi.ApiWaterV2.getService()
                                .getCalibrationBottlesList()  // Fetch the calibration bottles list
                                .enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        // This is read on every response so that
                                        // handleResponseCode and, when the body is null, onError
                                        // share one message.
                                        String msgError = getErrorMessage(response);
                                        // Handle the response code
                                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);

                                        // If the response is successful, process the data and invoke success callback
                                        if (response.body() != null) {
                                            // A body sent with a non-200 status still goes to
                                            // onSuccess. The listener must check the forwarded
                                            // code if it needs to.
                                            onHandleResponseData(response.body());
                                            if (mListener != null)
                                                mListener.onSuccess(response.body(), response.message(), response.code());
                                        } else {
                                            // Handle errors and invoke error callback
                                            if (mListener != null)
                                                mListener.onError(msgError, response.code());
                                        }
                                    }

                                    // There is no HTTP status on this path, so -1 is used. A null
                                    // throwable message yields "Error: null".
                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        // On failure, handle the error response
                                        if (mListener != null)
                                            mListener.onError("Error: " + t.getMessage(), -1);
                                    }
                                });
                    }

                    // -2 marks a request that HandlePriority refused before any network call.
                    @Override
                    public void onError(String msgError) {
                        // Handle failure to meet priority conditions
                        if (mListener != null)
                            mListener.onError(msgError, -2);
                    }

                    // Each re-check re-enters handleSendRequest and builds a new HandlePriority
                    // with the incremented count.
                    @Override
                    public void onCheckAgainValid() {
                        // Send the request again to re-check its validity
                        handleSendRequest();
                    }
                }
        );
    }

    /**
     * This label differs from GET_CALIBRATION_LIST, which fetches one bottle's calibration rather
     * than the bottle list.
     */
    @Override
    protected String setTypeRequest() {
        // Return the type of the request, used for identifying the request type
        return "GET_CALIBRATION_BOTTLES_LIST";
    }
}
