/*
 * Mutable holder for a user token, a user ID and a Firebase app ID, which Gson maps from the
 * "user_token", "user_id" and "firebase_app_id" JSON keys. Every field has a plain getter and
 * setter with no checks, so any of them can be null. The four string constants are key names that
 * the class never reads.
 */
package com.velmerex.water_io_sdk.network.entities.requests.model;

import com.google.gson.annotations.SerializedName;

public class IDUser {
    @SerializedName("user_token")
    private String user_token;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("firebase_app_id")
    private String firebase_app_id;
    public static final String SECURE_USER_ID = "SECURE_USER_ID" ;
    public static final String USER_ID = "USER_ID";
    public static final String APP_USER_TOKEN_KEY = "APP_USER_TOKEN_KEY";
    public static final String FIRE_BASE_APPLICATION_ID = "FIRE_BASE_APPLICATION_ID";

    /**
     * Stores the arguments as given, in the order token, user ID, app ID. All three are Strings,
     * so swapped arguments still compile.
     */
    public IDUser(String user_token, String user_id, String firebase_app_id) {
        this.user_token = user_token;
        this.user_id = user_id;
        this.firebase_app_id=firebase_app_id;
    }

    public String getFirebase_app_id() {
        return firebase_app_id;
    }

    public void setFirebase_app_id(String firebase_app_id) {
        this.firebase_app_id = firebase_app_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
