package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The `EditingLeaderboardGroup` class is responsible for handling the process of editing
 * a leaderboard group by interacting with the API and managing the response or error handling.
 *
 * This class extends the `Authorized` superclass. It sends the request to the API endpoint and
 * processes the response, invoking the appropriate callback to notify the caller with either the
 * success response or an error message.
 *
 * Constructor:
 * - `EditingLeaderboardGroup(JsonObject jsonObject, OnResult<JsonObject> listener)`:
 *   Initializes the class with the JSON object for the request and a custom `OnResult`
 *   callback to handle the response.
 *
 * Methods:
 * - `handleSendRequest()`: This is the main method that triggers the API request to edit the
 *   leaderboard group. It utilizes a custom callback handler (`HandlePriority`) to manage the
 *   request's execution and result processing.
 *
 * - `setTypeRequest()`: Overrides the abstract method in the superclass to define the specific
 *   type of request.
 *
 * - `onHandleResponseData(JsonObject jsonObject)`: An overridden method for processing the
 *   response data, although the implementation is currently empty.
 *
 * The class makes use of asynchronous callbacks to handle both successful responses and errors.
 * It uses the API service to perform the actual network request, and invokes the `OnResult`
 * callback based on the request's outcome.
 */
public class EditingLeaderboardGroup extends Authorized {

    // Constructor to initialize the object with JSON data and callback
    public EditingLeaderboardGroup(JsonObject jsonObject, OnResult<JsonObject> listener) {
        // The request body is kept by the superclass as mJsonObject and sent as is on every
        // attempt, including re-checks through onCheckAgainValid.
        super(jsonObject, listener);  // Call the parent constructor to pass the data to the superclass
    }

    // Method to handle sending the request
    @Override
    public void handleSendRequest() {
        // Create and manage task priority using HandlePriority class
        new HandlePriority(
                isValidRequest(),  // Check if the request is valid
                mCountTimes++,     // Track the number of times the request is attempted
                new HandlePriority.CallbackHandlePriority() {
                    // Define behavior when request can be processed
                    @Override
                    public void onCompleteTheTask() {
                        // Make the API request to edit the leaderboard group
                        RestApi.ApiWaterV2.getService()
                                .editingLeaderboardGroup(mJsonObject)
                                .enqueue(new Callback<JsonObject>() {

                                    // Handle the response from the API
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        // This is read before handleResponseCode, so the same text
                                        // goes to the status handler and, when the body is null,
                                        // to the listener's onError.
                                        String msgError = getErrorMessage(response);  // Get the error message from the response
                                        // Handle the response code (status)
                                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);

                                        // If response body is available, process it
                                        if (response.body() != null) {
                                            // onSuccess fires for any response that carries a
                                            // body, whatever its status. The code is passed on so
                                            // the listener can tell 200 from other codes.
                                            if (mListener != null)
                                                mListener.onSuccess(response.body(), response.message(), response.code());  // Callback on success
                                        } else {
                                            // A null body reports the HTTP status, for example
                                            // 404, as the error code. The values -1 and -2 below
                                            // mark failures that never produced an HTTP status.
                                            if (mListener != null)
                                                mListener.onError(msgError, response.code());  // Callback on error
                                        }

                                        // If response code is not 200 (success), handle as an error
                                        if (response.code() != 200) {
                                            // This runs after the listener was called. A 201 reply
                                            // with a body has already reached onSuccess, yet "201"
                                            // is still stored here.
                                            mErrorMsgRequest = String.valueOf(response.code());  // Store error message
                                            // onHandleResponseData is empty in this class, so this
                                            // call, like the ones below, does nothing unless a
                                            // subclass overrides it. It receives the request JSON,
                                            // not the response.
                                            onHandleResponseData(mJsonObject);  // Process error response data
                                        }
                                    }

                                    // Handle failure in case the API call fails
                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        // If the throwable has no message, this stores null and
                                        // the listener below receives "Error: null".
                                        mErrorMsgRequest = t.getMessage();  // Store the failure message
                                        onHandleResponseData(mJsonObject);  // Process failure data
                                        // Callback with error if available
                                        if (mListener != null)
                                            mListener.onError("Error: " + t.getMessage(), -1);
                                    }
                                });
                    }

                    // Handle error during task execution
                    @Override
                    public void onError(String msgError) {
                        // HandlePriority refused the task. Its message is stored before the
                        // listener hears about it with code -2.
                        mErrorMsgRequest = msgError;  // Set the error message
                        onHandleResponseData(mJsonObject);  // Process the error
                        // Callback with error if available
                        if (mListener != null)
                            mListener.onError(msgError, -2);
                    }

                    // Recheck if the task is valid and retry if necessary
                    @Override
                    public void onCheckAgainValid() {
                        // Each re-check builds a new HandlePriority with a fresh isValidRequest()
                        // result and the next count. This class sets no retry limit.
                        handleSendRequest();  // Retry sending the request
                    }
                }
        );
    }

    // Set the type of request for identification
    @Override
    protected String setTypeRequest() {
        // This label is distinct from the other request labels, such as EXCHANGE_TOKEN.
        return "EDITING_LEADERBOARD_GROUP";  // Return the type of request for identification
    }

    // Handle the response data if necessary (currently empty, override if needed)
    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {
    }
}
