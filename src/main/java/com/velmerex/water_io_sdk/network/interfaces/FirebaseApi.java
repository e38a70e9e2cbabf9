/*
 * Declares the Retrofit calls that write analytics and SDK telemetry into a Firebase Realtime
 * Database over its REST interface. Each method sends a JsonObject body with a JSON content-type
 * header and passes the token as the auth query parameter. The single PATCH merges the body's keys
 * into sdk_ble_events. Every other method is a PUT, which replaces the data at its URL, and all of
 * these except genericAnalyticsReport put a fixed top-level node before the caller's path segment.
 * Methods only build Call objects; nothing is sent until a caller executes or enqueues them.
 */
package com.velmerex.water_io_sdk.network.interfaces;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation from these annotations; the interface has no code of its
 * own.
 */
public interface FirebaseApi {

    //region KEYS
    String FIRE_TOKEN_KEY = "auth";
    String HEADERS_GENERAL_KEY = "Content-Type: application/json";
    //endregion

    //region POST PUT PATCH
    @Headers(HEADERS_GENERAL_KEY)
    @PATCH("sdk_ble_events/.json")
    Call<JsonObject> BLE_events_SDKFire(@Body JsonObject jsonObject, @Query(FIRE_TOKEN_KEY) String token);
    /**
     * PUT counterpart of the PATCH above: it replaces the child named by path, where the PATCH
     * only updates the keys present in the body. Unlike the PATCH URL, the PUT templates add no
     * .json suffix, so any suffix has to arrive in the path value.
     */
    @Headers(HEADERS_GENERAL_KEY)
    @PUT("sdk_ble_events/{TITLE}")
    Call<JsonObject> BLE_events_SDKFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    /**
     * Same shape for the fixed-node PUTs that follow. For example, path "abc.json" and token t
     * give user_location/abc.json?auth=t relative to the base URL.
     */
    @Headers(HEADERS_GENERAL_KEY)
    @PUT("user_location/{TITLE}")
    Call<JsonObject> userLocationFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("ping_app/{TITLE}")
    Call<JsonObject> pingFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("{ROOT_WITH_TITLE}")
    Call<JsonObject> genericAnalyticsReport(@Body JsonObject jsonObject, @Path("ROOT_WITH_TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("user_consent/{TITLE}")
    Call<JsonObject> userConsentFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("cap_connection/{TITLE}")
    Call<JsonObject> capConnectionFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("sdk_attributes/{TITLE}")
    Call<JsonObject> attributeSDKFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("sdk_errors/{TITLE}")
    Call<JsonObject> errorSDKFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("user_log/{TITLE}")
    Call<JsonObject> userLogFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("feed_analytics/{TITLE}")
    Call<JsonObject> feedAnalyticsFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("notifications/{TITLE}")
    Call<JsonObject> notificationsFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("single_bottle_measurement/{TITLE}")
    Call<JsonObject> singleBottleMeasurementFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("support/{TITLE}")
    Call<JsonObject> supportFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("app_screens/{TITLE}")
    Call<JsonObject> appScreensFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("battery_power/{TITLE}")
    Call<JsonObject> batteryPowerFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("test_results/{TITLE}")
    Call<JsonObject> testResult(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("user_hydration/{TITLE}")
    Call<JsonObject> userHydrationFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("user_notifications/{TITLE}")
    Call<JsonObject> userNotificationsFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("user_refill/{TITLE}")
    Call<JsonObject> userRefillFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("user_usage/{TITLE}")
    Call<JsonObject> userUsageFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("user_remind/{TITLE}")
    Call<JsonObject> userRemindFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("executive_summary/{TITLE}")
    Call<JsonObject> executiveSummaryFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    @Headers(HEADERS_GENERAL_KEY)
    @PUT("tracker_data/{TITLE}")
    Call<JsonObject> trackerDataFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);

    /**
     * Last of the fixed-node PUTs. A new node needs its own method, since only
     * genericAnalyticsReport takes an arbitrary URL.
     */
    @Headers(HEADERS_GENERAL_KEY)
    @PUT("tracker_check/{TITLE}")
    Call<JsonObject> trackerCheckFire(@Body JsonObject jsonObject, @Path("TITLE") String path, @Query(FIRE_TOKEN_KEY) String token);
    //endregion
}
