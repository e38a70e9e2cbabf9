package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Represents a request to retrieve the calendar daily goal within an authorized context.
 * This class handles sending the request to get the calendar daily goal information and processing the response.
 *
 * <p>
 * This class extends {@link Authorized} and manages the priority logic for the request.
 * It interacts with an API through the {@link RestApi} service to retrieve the daily goal data based on the provided date and time offset.
 * </p>
 *
 * <p>
 * The class provides a constructor that accepts a response listener, along with the date and timeOffset parameters,
 * and handles the request to get the daily goal for that date.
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
 * GetCalendarDailyGoal dailyGoal = new GetCalendarDailyGoal(listener, date, timeOffset);
 * dailyGoal.handleSendRequest();  // Start the request to fetch the calendar daily goal
 * }
 * </pre>
 *
 * <h3>Important Notes:</h3>
 * <ul>
 *     <li>The class handles the retrieval of calendar daily goal data from the API for a specific date and time offset.</li>
 *     <li>It includes methods for processing success and error responses, invoking callbacks with necessary information.</li>
 *     <li>The request uses a priority handling mechanism to determine when and how the request should be sent or retried.</li>
 * </ul>
 */
public class GetCalendarDailyGoal extends Authorized {

    /**
     * The date is forwarded as the given string, with no format or null check here.
     */
    private final String date;  // Date for which the daily goal is requested
    /**
     * The offset is a string and is passed unparsed alongside the date. The order in the API call
     * is date first, then offset.
     */
    private final String timeOffset;  // Time offset for the request

    // Constructor to initialize the request with a listener, date, and time offset
    public GetCalendarDailyGoal(OnResult<JsonObject> listener, String date, String timeOffset) {
        // No JSON body is passed. Both query values come from the fields below.
        super(listener);

        // Both fields are final, so every retry asks for the same date and offset.
        this.date = date;  // Set the date for which the goal is requested
        this.timeOffset = timeOffset;  // Set the time offset for the request
    }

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
                    // The API call happens only here, after HandlePriority accepts the task.
                    @Override
                    public void onCompleteTheTask() {
                        // Perform the API request to get the calendar daily goal
                        RestApi.ApiWaterV2.getService()
                                .getCalendarDailyGoal(date, timeOffset)  // Fetch the calendar daily goal with date and time offset
                                .enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        // This is read before the body check so that
                                        // handleResponseCode and onError get identical text.
                                        String msgError = getErrorMessage(response);
                                        // Handle the response code
                                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);

                                        // If the response is successful, process the data and invoke success callback
                                        if (response.body() != null) {
                                            // Any non-null body is treated as success, even one
                                            // sent with a non-200 status. The status is forwarded
                                            // in onSuccess.
                                            onHandleResponseData(response.body());
                                            if (mListener != null)
                                                mListener.onSuccess(response.body(), response.message(), response.code());
                                        } else {
                                            // Handle errors and invoke error callback
                                            if (mListener != null)
                                                mListener.onError(msgError, response.code());
                                        }
                                    }

                                    // handleResponseCode is not called on this path, because there
                                    // is no response. Only the listener is notified, with -1.
                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        // On failure, handle the error response
                                        if (mListener != null)
                                            mListener.onError("Error: " + t.getMessage(), -1);
                                    }
                                });
                    }

                    // A refusal reports -2 and never reaches the API.
                    @Override
                    public void onError(String msgError) {
                        // Handle failure to meet priority conditions
                        if (mListener != null)
                            mListener.onError(msgError, -2);
                    }

                    // Retrying re-reads isValidRequest() and sends the same date and offset with
                    // the next count.
                    @Override
                    public void onCheckAgainValid() {
                        // Send the request again to re-check its validity
                        handleSendRequest();
                    }
                }
        );
    }

    /**
     * This label is distinct from the calibration labels, though all of them are GET requests.
     */
    @Override
    protected String setTypeRequest() {
        // Return the type of the request, used for identifying the request type
        return "GET_CALENDAR_DAILY_GOAL";
    }
}
