package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Represents a request to retrieve badge information within an authorized context.
 * This class handles sending the request to get badges and processing the response.
 *
 * <p>
 * This class extends {@link Authorized} and handles the priority logic for the request.
 * It interacts with an API through the {@link RestApi} service to retrieve the badges.
 * </p>
 *
 * <p>
 * The class provides a constructor that accepts a response listener for handling success and error cases.
 * The response is processed and callbacks are invoked accordingly.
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
 * GetBadges getBadges = new GetBadges(listener);
 * getBadges.handleSendRequest();  // Start the request to get badges
 * }
 * </pre>
 *
 * <h3>Important Notes:</h3>
 * <ul>
 *     <li>The class handles the retrieval of badge data from the API.</li>
 *     <li>It includes methods for processing success and error responses, invoking callbacks with necessary information.</li>
 * </ul>
 */
public class GetBadges extends Authorized {

    // Constructor to initialize the request with a listener
    public GetBadges(OnResult<JsonObject> listener) {
        // No JSON body is passed. The badge request takes no parameters.
        super(listener);
    }

    /**
     * This is called only when a response body is present, and before the listener's onSuccess.
     */
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {
        // Process the response data if needed (can be overridden if necessary)
    }

    /**
     * mCountTimes++ hands HandlePriority the value before this attempt is counted. For example, a
     * count of 2 is passed as 2 and then becomes 3.
     */
    @Override
    public void handleSendRequest() {
        // Initialize priority handling for the request validation
        new HandlePriority(
                isValidRequest(),  // Check if the request is valid
                mCountTimes++,  // Increment the request count
                new HandlePriority.CallbackHandlePriority() {
                    // This runs only once HandlePriority accepts the task. Otherwise onError or
                    // onCheckAgainValid runs instead.
                    @Override
                    public void onCompleteTheTask() {
                        // Perform the API request to get the badges
                        RestApi.ApiWaterV2.getService()
                                .getBadges()  // Fetch the badge information
                                .enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        // This is computed for every response, including
                                        // successful ones, because handleResponseCode receives it
                                        // on every path.
                                        String msgError = getErrorMessage(response);
                                        // Handle the response code
                                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);

                                        // If the response is successful, process the data and invoke success callback
                                        if (response.body() != null) {
                                            // Processing comes before the listener, so an override
                                            // sees the data first.
                                            onHandleResponseData(response.body());
                                            if (mListener != null)
                                                mListener.onSuccess(response.body(), response.message(), response.code());
                                        } else {
                                            // Handle errors and invoke error callback
                                            if (mListener != null)
                                                mListener.onError(msgError, response.code());
                                        }
                                    }

                                    // A null throwable message yields "Error: null" through string
                                    // concatenation.
                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        // On failure, handle the error response
                                        if (mListener != null)
                                            mListener.onError("Error: " + t.getMessage(), -1);
                                    }
                                });
                    }

                    // This path uses -2 rather than an HTTP status, so a listener can tell a
                    // refusal from a server error.
                    @Override
                    public void onError(String msgError) {
                        // Handle failure to meet priority conditions
                        if (mListener != null)
                            mListener.onError(msgError, -2);
                    }

                    // Each re-check is a new handleSendRequest call. This class never caps the
                    // count it passes.
                    @Override
                    public void onCheckAgainValid() {
                        // Send the request again to re-check its validity
                        handleSendRequest();
                    }
                }
        );
    }

    /**
     * This label is distinct from the other request labels shown, such as GET_CALIBRATION_LIST.
     */
    @Override
    protected String setTypeRequest() {
        // Return the type of the request, used for identifying the request type
        return "GET_BADGES";
    }
}
