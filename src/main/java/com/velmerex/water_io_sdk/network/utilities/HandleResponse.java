package com.velmerex.water_io_sdk.network.utilities;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.entities.requests.model.FirebaseToken;
import com.velmerex.water_io_sdk.network.entities.requests.model.IDUser;
import com.velmerex.water_io_sdk.network.entities.requests.model.NetworkConfiguration;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class HandleResponse {

    /**
     * Stores the base configuration (server url, firebase app id, register option
     * and whether the app is allowed to run) from the response body.
     * @param body
     */
    public static void setBaseConfiguration(JsonObject body) {

        // The configuration sits under the "body" key. If that key is missing this line throws
        // before anything is stored.
        JsonObject jsonObject = body.get("body").getAsJsonObject();
        NetworkConfiguration networkConfiguration = new Gson().
                fromJson(jsonObject, NetworkConfiguration.class);
        networkConfiguration.setBaseUrlUpdated(true);
        // "api/v2/" is appended as-is, so the server value must end in "/". A value like "host/"
        // becomes "host/api/v2/". Each call appends again, so pass the raw response, never a
        // stored configuration.
        networkConfiguration.setUrl_server(networkConfiguration.getUrl_server() + "api/v2/");
        SharedPrefsModuleHelper.getInstance().setBaseConfiguration(networkConfiguration);

        // The Firebase app id is only overwritten when present, so an earlier stored id survives a
        // response without one.
        if(networkConfiguration.getFirebase_app_id() != null){
            SharedPrefsModuleHelper.getInstance().setFirebaseApplicationId(networkConfiguration.getFirebase_app_id());
        }

        if (jsonObject.getAsJsonObject().get("register_option") != null) {
            SharedPrefsModuleHelper.getInstance().setRegisterOption(jsonObject.getAsJsonObject().get("register_option").getAsString());
        }
        // "app_valid" is required. If it is absent this throws after the configuration above has
        // already been saved.
        boolean isAppAllowedRun = jsonObject.getAsJsonObject().get("app_valid").getAsBoolean();
        SharedPrefsModuleHelper.getInstance().setIsAppAllowedRun(isAppAllowedRun);
    }

    /**
     * When request server to get Firebase token
     * result return to this method to store in pref
     * @param body
     */
    public static void setFirebaseTokenId(JsonElement body) {
        // This body is the token object itself, not wrapped in "body" like the other handlers.
        FirebaseToken firebaseToken = new Gson().
                fromJson(body.toString(), FirebaseToken.class);
        SharedPrefsModuleHelper.getInstance().setFirebaseTokenId(firebaseToken.getToken());

        HandleProgressGetFireToken.getInstance().setIsInProgress(false);
    }

    public static void setVerifiedCheckerApp(JsonObject body){
    }

    /**
     * Stores the user id & token from the response body
     * @param body
     */
    public static void setUserIdAndToken(JsonObject body) {
        JsonElement jsonElement = body.get("body");
        IDUser idUser = new Gson().
                fromJson(jsonElement.toString(), IDUser.class);
        // user_id arrives as a string. A non-numeric value throws here before the token is stored.
        SharedPrefsModuleHelper.getInstance().setUserId(Integer.parseInt(idUser.getUser_id()));
        SharedPrefsModuleHelper.getInstance().setUserToken(idUser.getUser_token());

        if(idUser.getFirebase_app_id() != null){
            SharedPrefsModuleHelper.getInstance().setFirebaseApplicationId(idUser.getFirebase_app_id());
        }
    }
}
