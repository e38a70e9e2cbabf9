package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Represents a request to retrieve information about a leaderboard group in an authorized context.
 * This class handles the process of fetching leaderboard group data from an external API and processing the response.
 *
 * <p>
 * The class extends {@link Authorized} and manages priority and error handling when requesting leaderboard data.
 * It uses an external API service to retrieve leaderboard group information based on the group ID.
 * </p>
 *
 * <p>
 * The class provides a constructor for initializing the request with a response listener and a group ID.
 * It handles both the request and the response processing.
 * </p>
 *
 * <h3>Usage Example:</h3>
 * <pre>
 * {@code
 * String groupID = "groupId123";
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
 * GeLeaderboardGroupInfo groupInfo = new GeLeaderboardGroupInfo(listener, groupID);
 * groupInfo.handleSendRequest();  // Start the request to get leaderboard group info
 * }
 * </pre>
 *
 * <h3>Important Notes:</h3>
 * <ul>
 *     <li>The class handles leaderboard group info retrieval based on the provided group ID.</li>
 *     <li>Errors are reported to the listener with an error message and an error code.</li>
 * </ul>
 */
public class GeLeaderboardGroupInfo extends Authorized {

    /**
     * The group ID is kept exactly as given. A null or empty value goes straight into the API call
     * without a check.
     */
    private final String mGroupID; // Group ID for which the leaderboard data is requested

    // Constructor to initialize the request with a listener and groupID
    public GeLeaderboardGroupInfo(OnResult<JsonObject> listener, String groupID) {
        // No JSON body is passed. The request is built only from mGroupID.
        super(listener);
        mGroupID = groupID; // Set the group ID
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {
        // Handle any additional processing of the response data if necessary (currently empty)
    }

    /**
     * Listener codes: the HTTP status when the body is null, -1 when the call fails in transport,
     * and -2 when HandlePriority refuses.
     */
    @Override
    public void handleSendRequest() {
        // Initialize priority handling for the request validation
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // Perform the API request to get the leaderboard group information
                RestApi.ApiWaterV2.getService()
                        .getLeaderboardGroupInfo(mGroupID)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // This is read before the body check so that handleResponseCode
                                // and onError get the same text.
                                String msgError = getErrorMessage(response);
                                // Handle the response code
                                handleResponseCode(response, mTypeRequest, call.request().url().toString(), msgError);
                                // If the response is successful, process the data and invoke success callback
                                if (response.body() != null) {
                                    // Any non-null body counts as success, even one sent with a
                                    // non-200 status. The code is forwarded so the listener can
                                    // check it.
                                    onHandleResponseData(response.body());
                                    if (mListener != null)
                                        mListener.onSuccess(response.body(), response.message(), response.code());

                                } else {
                                    // Handle errors and invoke error callback
                                    if (mListener != null)
                                        mListener.onError(msgError, response.code());
                                }
                            }

                            // This path calls neither handleResponseCode nor onHandleResponseData.
                            // Only the listener hears about it, with code -1.
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // On failure, handle the error response
                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        });
            }

            // This path calls onError with -2 so callers can tell a refusal from a network failure
            // (-1).
            @Override
            public void onError(String msgError) {
                // Handle failure by invoking the listener's error callback with the error message
                if (mListener != null)
                    mListener.onError(msgError, -2);
            }

            // The new HandlePriority receives mCountTimes after this attempt's increment, so each
            // re-check passes a count one higher than the last.
            @Override
            public void onCheckAgainValid() {
                // Send the request again to re-check its validity
                handleSendRequest();
            }
        });
    }

    /**
     * This label is distinct from EDITING_LEADERBOARD_GROUP, though both concern leaderboard
     * groups.
     */
    @Override
    protected String setTypeRequest() {
        // Return the type of the request, used for identification
        return "GET_LEADERBOARD_GROUP_INFO";
    }
}
