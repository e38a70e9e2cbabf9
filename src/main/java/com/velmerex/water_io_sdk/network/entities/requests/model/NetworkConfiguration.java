/*
 * Holds the Firebase and server base URLs, an optional Firebase app ID and a flag for whether the
 * base URL was updated, each mapped by Gson to the JSON key in its annotation. The two
 * constructors differ only in the app ID, which the three-argument form leaves null. toString
 * prints every field, while getDebugInfo prints the same text without the app ID.
 */
package com.velmerex.water_io_sdk.network.entities.requests.model;

import com.google.gson.annotations.SerializedName;

public class NetworkConfiguration {
    @SerializedName("url_firebase")
    private String url_firebase;
    @SerializedName("url_server")
    private String url_server;
    @SerializedName("firebase_app_id")
    private String firebase_app_id;
    /**
     * Unlike the snake-case keys above, this JSON key is the camel-case field name, so a payload
     * must spell it "isBaseUrlUpdated" exactly.
     */
    @SerializedName("isBaseUrlUpdated")
    private boolean isBaseUrlUpdated;
    public static final String BASE_URL_FIREBASE_KEY = "BASE_URL_FIREBASE_KEY";
    public static final String BASE_URL_WATER_IO_API_KEY = "BASE_URL_WATER_IO_API_KEY";
    public static final String IS_BASE_URL_UPDATED_KEY ="IS_BASE_URL_UPDATED_KEY";

    public NetworkConfiguration(String url_firebase, String url_server, String firebase_app_id, boolean isBaseUrlUpdated) {
        this.url_firebase = url_firebase;
        this.url_server = url_server;
        this.firebase_app_id=firebase_app_id;
        this.isBaseUrlUpdated =isBaseUrlUpdated;
    }

    /**
     * firebase_app_id is not set here and stays null, so getFirebase_app_id returns null until
     * setFirebase_app_id is called.
     */
    public NetworkConfiguration(String url_firebase, String url_server, boolean isBaseUrlUpdated) {
        this.url_firebase = url_firebase;
        this.url_server = url_server;
        this.isBaseUrlUpdated =isBaseUrlUpdated;
    }

    public void setBaseUrlUpdated(boolean baseUrlUpdated) {
        isBaseUrlUpdated = baseUrlUpdated;
    }

    public boolean isBaseUrlUpdated() {
        return isBaseUrlUpdated;
    }

    public String getUrl_firebase() {
        return url_firebase;
    }

    public String getUrl_server() {
        return url_server;
    }

    public void setUrl_server(String url_server) {
        this.url_server = url_server;
    }

    public void setUrl_firebase(String url_firebase) {
        this.url_firebase = url_firebase;
    }

    public String getFirebase_app_id() {
        return firebase_app_id;
    }

    public void setFirebase_app_id(String firebase_app_id) {
        this.firebase_app_id = firebase_app_id;
    }

    @Override
    public String toString() {
        return "NetworkConfiguration{" +
                "url_firebase='" + url_firebase + '\'' +
                ", url_server='" + url_server + '\'' +
                ", firebase_app_id='" + firebase_app_id + '\'' +
                ", isBaseUrlUpdated=" + isBaseUrlUpdated +
                '}';
    }

    /**
     * Omits firebase_app_id, which toString includes. For example, it returns
     * "NetworkConfiguration{url_firebase='a', url_server='b', isBaseUrlUpdated=false}".
     */
    public String getDebugInfo(){
        return "NetworkConfiguration{" +
                "url_firebase='" + url_firebase + '\'' +
                ", url_server='" + url_server + '\'' +
                ", isBaseUrlUpdated=" + isBaseUrlUpdated +
                '}';
    }
}
