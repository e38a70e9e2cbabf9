/*
 * Builds a complete URL carrying the app token, user token, client id and redirect URI, and sends
 * it to the v2 service. The plain-text reply goes back to an optional listener wrapped in a
 * JsonObject. Validity checks and repeats go through HandlePriority, whose callback sends, reports
 * a -2 error, or re-enters handleSendRequest. Because the reply type is String, the String forms
 * of the error and response-code helpers are used instead of the JsonObject ones.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AmazonDRS extends Authorized {

    /**
     * These fields hold both tokens as read when the object is built. The request itself reads
     * the current tokens at send time, as isValidCall does.
     */
    protected final String APP_TOKEN = SharedPrefsModuleHelper.getInstance().getAppToken();
    protected final String USER_TOKEN = SharedPrefsModuleHelper.getInstance().getUserToken();
    /**
     * Client id and redirect URI are fixed at construction and sent URL-encoded on every attempt.
     */
    private final String mClientId;
    private final String mRedirectURI;

    public AmazonDRS(String clientId, String redirectURI, OnResult<JsonObject> listener) {
        super(listener);
        this.mClientId = clientId;
        this.mRedirectURI = redirectURI;
    }

    @Override
    public void handleSendRequest() {
        // Post-increment: HandlePriority sees the attempt count from before this call, then
        // mCountTimes grows by one.
        new HandlePriority(this.isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                // The full URL is assembled here and handed whole to the service call; the tokens
                // are read at send time and every query value is encoded.
                String url = "https://dashboard.vendor.example/amazon-drs/auth" + "?app_token=" + Uri.encode(SharedPrefsModuleHelper.getInstance().getAppToken()) +
                        "&user_token=" + Uri.encode(SharedPrefsModuleHelper.getInstance().getUserToken()) + "&client_id=" + Uri.encode(mClientId) + "&redirect_uri=" + Uri.encode(mRedirectURI);

                RestApi.ApiWaterV2
                        .getService()
                        .amazonDRS(url)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                                String errorMessage = getErrorMessageString(response);
                                // Only the status code is passed, not the Response, since this
                                // call's body type is String.
                                handleResponseCodeString(response.code(), mTypeRequest, call.request().url().toString(), errorMessage);
                                if (response.body() != null) {
                                    // OnResult is typed to JsonObject, so the raw text is wrapped
                                    // under the key "body": a reply of abc reaches onSuccess as
                                    // {"body":"abc"}.
                                    JsonObject j = new JsonObject();
                                    j.addProperty("body", response.body());
                                    onHandleResponseData(j);
                                    if (mListener != null)
                                        mListener.onSuccess(j, response.message(), response.code());
                                } else {
                                    // This branch reports response.message() prefixed with "Error:
                                    // ", while errorMessage goes only to handleResponseCodeString.
                                    if (mListener != null)
                                        mListener.onError("Error: " + response.message(), response.code());
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                                // Transport failures skip the response-code handling and reach the
                                // listener with code -1.
                                if (mListener != null)
                                    mListener.onError("Error: " + t.getMessage(), -1);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                // Re-entering rebuilds the URL, so both tokens are read again on each attempt.
                handleSendRequest();
            }
        });

    }

    @Override
    protected String setTypeRequest() {
        return "AMAZON_DRS";
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {

    }
}
