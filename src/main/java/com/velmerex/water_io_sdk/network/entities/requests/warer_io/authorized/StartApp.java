package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.entities.requests.model.VerifiedCheckerApp;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.network.utilities.HandleResponse;
import com.velmerex.water_io_sdk.push.entities.WIOChat;
import com.velmerex.water_io_sdk.push.utilities.ChatState;
import com.velmerex.water_io_sdk.push.utilities.WIOChatManager;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Start-of-app request. Its response sets the base configuration, stores the app verification
 * result and can trigger loading of chat history.
 */
public class StartApp extends Authorized {

    /**
     * Constructor to initialize the class with a listener
     *
     * @param listener OnResult<JsonObject> response listener
     */
    public StartApp(OnResult<JsonObject> listener) {
        // The listener constructor sends a body built by AnalyticsEventHelper, not one supplied by
        // the caller.
        super(AnalyticsEventHelper.getJsonIsValidApp(), listener);
    }

    /**
     * Constructor to initialize the class with provided parameters
     *
     * @param id         Unique ID for the request
     * @param jsonObject JSON object to send in the request
     * @param timeStamp  Timestamp of the request
     */
    public StartApp(int id, JsonObject jsonObject, long timeStamp) {
        super(id, jsonObject, timeStamp);
    }

    /**
     * Called only for a 2xx response with a non-null body. The base configuration is set before
     * the "body" member is parsed and stored.
     */
    @Override
    protected void onHandleResponseData(JsonObject body) {
        // Set base configuration with the response data
        HandleResponse.setBaseConfiguration(body);

        // Parse the response data into a VerifiedCheckerApp object
        VerifiedCheckerApp verifiedCheckerApp = new Gson().fromJson(body.get("body"), VerifiedCheckerApp.class);

        // Store the verified checker app object in shared preferences
        SharedPrefsModuleHelper.getInstance().setVerifiedCheckerApp(verifiedCheckerApp);

        // Log the response data in the SDK logs repository
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW, "Start app API request", "Authorized", "", "", "\n\r" + body.toString() + "\n\r");
        new SDKLogsRepository().insert(sdkLog);

        // If the verified checker app indicates a new chat dashboard, load all chat history
        if (verifiedCheckerApp.is_new_chat_dashboard() && SharedPrefsModuleHelper.getInstance().getConfigurationSDK().getNameClassWIOPushImpl() != null) {
            loadAllHistoryMessage();
        }
    }

    /**
     * Load all history messages from the server
     */
    private void loadAllHistoryMessage() {
        // Fire-and-forget request. Errors are ignored, and the result does not reach the StartApp
        // listener.
        new UnreceivedChatMessages(new OnResult<JsonObject>() {
            @Override
            public void onSuccess(JsonObject body, String message, int code) {
                // Only exactly 200 is processed. Any other code passed to onSuccess is dropped
                // silently.
                if (code == 200) {
                    // Extract chat messages from the response and process them
                    for (Map.Entry<String, JsonElement> set : body.get("body").getAsJsonObject().get("messages").getAsJsonObject().entrySet()) {
                        String node_name = set.getKey();
                        JsonObject messageObject = set.getValue().getAsJsonObject();
                        String status = messageObject.get("status").getAsString();
                        String message_text = messageObject.get("text").getAsString();
                        String sent_by = messageObject.get("sent_by").getAsString();
                        long event_time = messageObject.get("event_time").getAsLong();

                        // Create a WIOChat object from the message data
                        WIOChat wioChat = new WIOChat(message_text, sent_by, event_time, ChatState.valueOf(status));
                        wioChat.setNode_name(node_name);
                        // The server status is used only to build the object. The stored status is
                        // then set to received for every message.
                        wioChat.setStatus(ChatState.received);
                        wioChat.setCategory("UNRECEIVED_CHAT_MESSAGES");

                        // Notify the chat manager of the new message
                        WIOChatManager.getInstance().onNewMessageReceived(wioChat);
                    }
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
            }
        }).sendRequest();
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // Execute the API call to start the app
                RestApi.ApiWaterV2.getService().startApp(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrieve error message from the response if any
                        String errorMessage = getErrorMessage(response);

                        // Handle the response code and log accordingly
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMessage);

                        // Unlike the other requests here, success needs a 2xx status as well as a
                        // body. Without it, onHandleResponseData would run on error payloads.
                        if (response.body() != null && response.isSuccessful()) {
                            // Process the response data
                            onHandleResponseData(response.body());

                            // Notify listener of success
                            if (mListener != null)
                                mListener.onSuccess(response.body(), response.message(), response.code());
                        } else {
                            // Notify listener of error
                            if (mListener != null)
                                mListener.onError(errorMessage, response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Notify listener of failure
                        if (mListener != null)
                            mListener.onError("Error: " + t.getMessage(), -1);
                    }
                });
            }

            // HandlePriority errors are passed to the listener.
            @Override
            public void onError(String errorMsg) {
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Recheck the request validity
                handleSendRequest();
            }
        });
    }

    @Override
    protected String setTypeRequest() {
        // Type string identifying this request.
        return "START_APP";
    }

}
