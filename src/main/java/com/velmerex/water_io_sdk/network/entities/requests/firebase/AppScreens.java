/*
 * Reports an app screen view as a Firebase event, tagged foreground or background when that is
 * known. The first constructor builds the event JSON and records it in the SDK logs.
 * handleSendRequest passes the isValidCall code to HandlePriority, which runs the upload. A 401
 * clears the token and resends. A 200 deletes the stored row when the request has an id. A
 * transport failure or HandlePriority error hands the payload to onHandleResponseData.
 */
package com.velmerex.water_io_sdk.network.entities.requests.firebase;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppScreens extends FireBaseRequest {

    public AppScreens(String screenName, long timeStamp, Boolean isInBackground) {
        // getTitle's result is used twice. With underscores turned into spaces, it is the screen
        // name inside the event JSON. Unchanged, it is the request title that later goes into the
        // node name.
        super(AnalyticsEventHelper.getJsonScreenApp(getScreenNameToFire(screenName, isInBackground), timeStamp).toJson(), timeStamp, getTitle(isInBackground, screenName));
        /* save in SDK logs*/
        SDKLog sdkLogs = new SDKLog(LogsType.SCREEN_REPORT, AppScreens.class.getSimpleName(), "", "", mJsonObject.toString());
        new SDKLogsRepository().insert(sdkLogs);
    }

    /**
     * Example: ("main_menu", false) gives "foreground main menu". replaceAll takes a regex, and
     * "_" matches only a literal underscore.
     */
    private static String getScreenNameToFire(String screenName, Boolean isInBackground) {
        return getTitle(isInBackground, screenName).replaceAll("_", " ");
    }

    /**
     * A null flag adds no prefix, so ("settings", null) gives "settings", while true gives
     * "background_settings".
     */
    private static String getTitle(Boolean isInBackground, String screenName) {
        StringBuilder screenBuilder = new StringBuilder();

        if (isInBackground != null) {
            screenBuilder.append(isInBackground ? "background_" : "foreground_");
        }

        screenBuilder.append(screenName);
        return screenBuilder.toString();
    }

    public AppScreens(JsonObject jsonObject, long mTimeStamp, String mUserId) {
        super(jsonObject, mTimeStamp, mUserId);
    }

    public AppScreens(int mIdRequest, JsonObject mJsonObject, long mTimeStamp, String mTitle) {
        super(mIdRequest, mJsonObject, mTimeStamp, mTitle);
    }

    @Override
    protected String setTypeRequest() {
        return FirebasePath.SCREEN.getTitle();
    }

    @Override
    public void handleSendRequest() {
        // mCountTimes++ passes the current count and then raises it, so every pass counts as a new
        // attempt, including re-entry from onCheckAgainValid.
        new HandlePriority(mIdRequest, isValidCall(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().appScreensFire(mJsonObject, createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleResponseCode(response.code(), false, response.message(), mTypeRequest, call.request().url().toString(), response.body());

                        if (response.code() == FIREBASE_ERROR_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            sendRequest();
                        } else if (response.code() == 200 && mIdRequest != -1) {
                            removeFromDB();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mErrorMsgRequest = t.getMessage();
                        onHandleResponseData(mJsonObject);
                    }
                });
            }

            @Override
            public void onError(String error) {
                mErrorMsgRequest = error;
                onHandleResponseData(mJsonObject);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }
}
