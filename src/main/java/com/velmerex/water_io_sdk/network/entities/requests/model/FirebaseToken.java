/*
 * Holds an ID token and its expiry time, which Gson maps from the "expired" and "id_token" JSON
 * keys. Both fields are final, so replacing the token means building a new instance. The two
 * string constants are key names that the class itself never reads.
 */
package com.velmerex.water_io_sdk.network.entities.requests.model;

import com.google.gson.annotations.SerializedName;

public class FirebaseToken {
    @SerializedName("expired")
    private final long expired;
    @SerializedName("id_token")
    private final String id_token;
    public static final String FIREBASE_TOKEN_ID_TIME_STAMP_KEY = "FIREBASE_TOKEN_ID_TIME_STAMP_KEY";
    public static final String FIREBASE_TOKEN_ID_KEY = "FIREBASE_TOKEN_ID_KEY";

    public FirebaseToken(long expired, String id_token) {
        this.expired = expired;
        this.id_token = id_token;
    }

    public long getTimeStampExpired() {
        return expired;
    }

    public boolean isTokenExpired() {
        // Compares the expiry against the wall clock in milliseconds, so expired must be an
        // epoch-millisecond value. Because the test is strictly greater, a token still counts as
        // valid at exactly its expiry instant.
        return System.currentTimeMillis() > expired;
    }

    public String getToken(){
        return id_token;
    }
}
