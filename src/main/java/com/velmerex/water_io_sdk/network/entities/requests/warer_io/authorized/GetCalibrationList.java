package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Represents a request to retrieve the calibration list for a specific bottle within an authorized context.
 * This class handles sending the request to get the calibration data for a given bottle name and processing the response.
 *
 * <p>
 * This class extends {@link Authorized} and manages the priority logic for the request.
 * It interacts with an API through the {@link RestApi} service to fetch the calibration data for a specified bottle.
 * </p>
 *
 * <p>
 * The class provides a constructor that accepts a response listener and the bottle name, and processes the request
 * to get the calibration list. It handles both successful and error responses, invoking the appropriate callbacks.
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
 * GetCalibrationList calibrationList = new GetCalibrationList(listener, "bottleName123");
 * calibrationList.handleSendRequest();  // Start the request to get the calibration list
 * }
 * </pre>
 *
 * <h3>Important Notes:</h3>
 * <ul>
 *     <li>The class retrieves calibration data for a specific bottle based on the provided bottle name.</li>
 *     <li>It includes methods for processing both success and error responses, invoking callbacks with necessary information.</li>
 *     <li>The request uses a priority handling mechanism to determine when and how the request should be sent or retried.</li>
 * </ul>
 */
public class GetCalibrationList extends Authorized {

    /**
     * The bottle name is kept exactly as given. A null or empty name goes into the API call
     * without a check.
     */
    private final String bottleName;  // Name of the bottle for which the calibration list is requested

    // Constructor to initialize the request with a listener and bottle name
    public GetCalibrationList(OnResult<JsonObject> listener, String bottleName) {
        // No JSON body is passed. The request is built from bottleName alone.
        super(listener);

        // The field is final, so every retry asks for the same bottle.
        this.bottleName = bottleName;  // Set the bottle name for which the calibration list is requested
    }

    /**
     * This is called only when a response body is present, before onSuccess.
     */
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {
        // Process the response data if needed (can be overridden if necessary)
    }

    /**
     * Listener codes: the HTTP status when the body is null, -1 on transport failure, and -2 when
     * HandlePriority refuses.
     */
    @Override
    public void handleSendRequest() {
        // Initialize priority handling for the request validation
        new HandlePriority(
                isValidRequest(),  // Check if the request is valid
                mCountTimes++,  // Increment the request count
                new HandlePriority.CallbackHandlePriority() {
                    // The network call is made only here, after HandlePriority accepts the task.
                    @Override
                    public void onCompleteTheTask() {
                        // Perform the API request to get the calibration list for the given bottle
                        RestApi.ApiWaterV2.getService()
                                .getCalibrationList(bottleName)  // Fetch the calibration list for the given bottle name
                                .enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        // This is read before the body check so that
                                        // handleResponseCode and onError receive the same text.
                                        String msgError = getErrorMessage(response);
                                        // Handle the response code
                                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);

                                        // If the response is successful, process the data and invoke success callback
                                        if (response.body() != null) {
                                            // Any non-null body counts as success, even one sent
                                            // with a status such as 202. That code is passed on to
                                            // onSuccess.
                                            onHandleResponseData(response.body());
                                            if (mListener != null)
                                                mListener.onSuccess(response.body(), response.message(), response.code());
                                        } else {
                                            // Handle errors and invoke error callback
                                            if (mListener != null)
                                                mListener.onError(msgError, response.code());
                                        }
                                    }

                                    // Neither handleResponseCode nor onHandleResponseData runs on
                                    // a transport failure. Only the listener is told, with -1.
                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        // On failure, handle the error response
                                        if (mListener != null)
                                            mListener.onError("Error: " + t.getMessage(), -1);
                                    }
                                });
                    }

                    // A refusal reports -2, and no request for the bottle is made.
                    @Override
                    public void onError(String msgError) {
                        // Handle failure to meet priority conditions
                        if (mListener != null)
                            mListener.onError(msgError, -2);
                    }

                    // Retrying re-reads isValidRequest() and passes mCountTimes as already raised
                    // by the earlier attempt.
                    @Override
                    public void onCheckAgainValid() {
                        // Send the request again to re-check its validity
                        handleSendRequest();
                    }
                }
        );
    }

    /**
     * This label differs from GET_CALIBRATION_BOTTLES_LIST, which lists bottles rather than one
     * bottle's calibration.
     */
    @Override
    protected String setTypeRequest() {
        // Return the type of the request, used for identifying the request type
        return "GET_CALIBRATION_LIST";
    }
}
