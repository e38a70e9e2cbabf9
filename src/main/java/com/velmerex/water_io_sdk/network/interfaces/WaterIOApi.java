/*
 * Declares the backend's HTTP endpoints as a Retrofit service: Retrofit generates the
 * implementation, and each method returns a Call that sends one request when executed or enqueued.
 * A Call can run only once, so it must be cloned to retry. Paths have no leading slash and resolve
 * against the base URL of the Retrofit instance, except the two @Url methods. Request and reply
 * bodies are JsonObject, apart from the raw ResponseBody of uploadLogFile and the String of
 * amazonDRS, so the Retrofit instance needs converters for those types. Several endpoints are
 * reached through overloads that differ only in which query parameters they add.
 */
package com.velmerex.water_io_sdk.network.interfaces;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WaterIOApi {
    String HEADERS_CSV_KEY = "Content-Type: application/json,text/csv";
    String HEADERS_GENERAL_KEY = "Content-Type: application/json";

    /**
     * POST with no body parameter, so Retrofit sends an empty request body; the result comes back
     * as parsed JSON.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @POST("AppLogout")
    Call<JsonObject> appLogout();

    /**
     * The JsonObject body is serialized by the registered converter; the fields it needs are
     * chosen by the caller.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @POST("AppLogin")
    Call<JsonObject> appLogin(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("AppForgotPassword")
    Call<JsonObject> appForgotPassword(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("AppExternalLogin/v2")
    Call<JsonObject> appExternalLogin(
            @Body JsonObject body
    );

    /**
     * A multi-segment relative path, so it resolves under the base URL path like the single-word
     * endpoints.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @POST("external-api/oauth/exchange-token")
    Call<JsonObject> exchangeToken(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("GetConfiguration")
    Call<JsonObject> getConfiguration(
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("AppRegister")
    Call<JsonObject> appRegister(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("UpdateLogin")
    Call<JsonObject> updateLogin(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @DELETE("User")
    Call<JsonObject> deleteAccount();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("BuildUserHydrationProfile")
    Call<JsonObject> buildUserHydrationProfile();

    /**
     * The token goes in the query string of a PUT without a body; a null token drops the fcm_token
     * parameter instead of sending an empty value.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @PUT("UserFcmToken")
    Call<JsonObject> userFcmToken(@Query("fcm_token") String token);

    /**
     * Argument order is hardware version first, then device id; the three-String overload further
     * down orders its arguments differently.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("CapVersions/v3")
    Call<JsonObject> getCapVersionsSupportedNewest(
            @Query("hardware_version") String hardwareVersion,
            @Query("device_id") String deviceId);

    /**
     * Same endpoint as the two-argument overload, with cap_type added; passing null for capType
     * gives the same URL as that overload.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("CapVersions/v3")
    Call<JsonObject> getCapVersionsSupportedNewestByType(
            @Query("hardware_version") String hardwareVersion,
            @Query("device_id") String deviceId,
            @Query("cap_type") String capType);

    /**
     * Overload told apart only by arity: the first argument is cap_version and the third is
     * hardware_version, the reverse of the two-argument form, so swapped Strings still compile.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("CapVersions/v3")
    Call<JsonObject> getCapVersionsSupportedNewest(
            @Query("cap_version") String capVersion,
            @Query("device_id") String deviceId,
            @Query("hardware_version") String hardwareVersion);

    /**
     * The offset is a String, so the caller formats it and Retrofit only URL-encodes it.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("HydrationDailyGoalDetails")
    Call<JsonObject> getHydrationDailyGoalDetails(
            @Query("goal_type") String goalType,
            @Query("hours_from_utc") String hoursFromUTC);

    @Headers({HEADERS_GENERAL_KEY})
    @GET("HydrationDailyGoals")
    Call<JsonObject> getHydrationDailyGoals();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("GetIdTokenFirebase")
    Call<JsonObject> getIdToken();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("PrivacyPolicy")
    Call<JsonObject> getPrivacyPolicy();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("TermsAndConditions")
    Call<JsonObject> getTermsAndConditions();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("SystemConfigurations")
    Call<JsonObject> getSystemConfigurations();


    @Headers({HEADERS_GENERAL_KEY})
    @GET("AppVersionsInfo")
    Call<JsonObject> getAppVersionsInfo();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("AppVersionsInfo")
    Call<JsonObject> getAppVersionsInfoUnauthorized(
            @Query("account_id") Integer accountId,
            @Query("os_type") String osType
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("IsValidAppAuthorized")
    Call<JsonObject> isValidAppAuthorized(
            @Query("app_version") String appVersion
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("IsValidApp")
    Call<JsonObject> isValidApp(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("UserScore")
    Call<JsonObject> getUserScore();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("CityAutoComplete")
    Call<JsonObject> getCityAutoComplete(
            @Query("input") String currentTxtQuery,
            @Query("session_token") String googlePlacesSessionToken
    );

    /**
     * Location form of WeatherCity: coordinates travel as query strings on a POST whose body
     * Retrofit sends empty.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @POST("WeatherCity")
    Call<JsonObject> getWeatherCity(
            @Query("latitude") String latitudeStr,
            @Query("longitude") String longitudeStr
    );

    /**
     * Overload of the coordinate form that names the city by place_id instead.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @POST("WeatherCity")
    Call<JsonObject> getWeatherCity(
            @Query("place_id") String place_id
    );

    /**
     * Same WeatherCity path as the two POSTs; only the HTTP method differs.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @DELETE("WeatherCity")
    Call<JsonObject> disconnectWeatherCity();

    /**
     * The datetime stays in the URL query while the file travels as a multipart part that sets its
     * own name and content. The reply is returned unparsed, and a ResponseBody holds the
     * connection until it is closed.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @Multipart
    @POST("UploadLogFile")
    Call<ResponseBody> uploadLogFile(
            @Query("datetime") String dateTime,
            @Part MultipartBody.Part file
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("EncouragementSentence")
    Call<JsonObject> getEncouragementSentence();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("ServerAccess")
    Call<JsonObject> serverAccess();


    /**
     * Both values pass through as Strings; this interface checks no date format.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("DailyHydration")
    Call<JsonObject> getDailyHydration(
            @Query("date") String date,
            @Query("hours_from_utc") String hoursFromUTC
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("CalendarDailyGoal")
    Call<JsonObject> getCalendarDailyGoal(
            @Query("year_month") String yearMonth,
            @Query("hours_from_utc") String hoursFromUTC
    );

    /**
     * Retrofit puts the Integer into the path, so 7 gives CapFirmware/7; a null value makes
     * Retrofit throw IllegalArgumentException when the request is built.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("CapFirmware/{firmware_id}")
    Call<JsonObject> getCapFirmwareByID(
            @Path("firmware_id") Integer cap_firmware_id
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("StoreDataItem")
    Call<JsonObject> storeDataItem(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("GetStoredData")
    Call<JsonObject> getStoredData(
            @Body JsonObject body
    );


    @Headers({HEADERS_GENERAL_KEY})
    @GET("FactoryLastResult")
    Call<JsonObject> getFactoryTestResults(
            @Query("device_id") String deviceId
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("FactoryConfig")
    Call<JsonObject> getFactoryConfig(
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("StartApp")
    Call<JsonObject> startApp(
            @Body JsonObject body
    );

    /**
     * The nextPage argument is sent as "before" and beforePage as "after"; any null argument is
     * left out of the URL.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("Feed")
    Call<JsonObject> getFeed(
            @Query("page_size") Integer pageSize,
            @Query("before") String nextPage,
            @Query("after") String beforePage
    );

    /**
     * The NotificationData methods from here on all call one endpoint and differ only in which
     * filters they send; for example, getNotificationData(20, 0) builds
     * NotificationData?page_size=20&page_index=0.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("NotificationData")
    Call<JsonObject> getNotificationDataWithFilterByType(
            @Query("page_size") Integer pageSize,
            @Query("page_index") Integer pageIndex,
            @Query("message_code") String messageCode
    );

    /**
     * is_include_silent is a primitive boolean, so it is always sent, as "true" or "false". The
     * boxed paging values, by contrast, are left out when null.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("NotificationData")
    Call<JsonObject> getNotificationDataWithFilterByTypeWithSilent(
            @Query("page_size") Integer pageSize,
            @Query("page_index") Integer pageIndex,
            @Query("message_code") String messageCode,
            @Query("is_include_silent") boolean isIncludeSilent);

    /**
     * Filters by time only: min_timestamp is a Long, so it can be left out with null while the
     * boolean is still sent.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("NotificationData")
    Call<JsonObject> getNotificationDataWithFilterTimeWithSilent(
            @Query("page_size") Integer pageSize,
            @Query("page_index") Integer pageIndex,
            @Query("min_timestamp") Long minimumTimeStamp,
            @Query("is_include_silent") boolean isIncludeSilent);

    /**
     * Combines both filters with the silent flag; every null boxed argument falls away, which can
     * reduce the request to the simpler variants.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("NotificationData")
    Call<JsonObject> getNotificationDataWithFilterTimeAndTypeWithSilent(
            @Query("page_size") Integer pageSize,
            @Query("page_index") Integer pageIndex,
            @Query("message_code") String messageCode,
            @Query("min_timestamp") Long minimumTimeStamp,
            @Query("is_include_silent") boolean isIncludeSilent
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("NotificationData")
    Call<JsonObject> getNotificationDataWithFilterTime(
            @Query("page_size") Integer pageSize,
            @Query("page_index") Integer pageIndex,
            @Query("min_timestamp") Long minimumTimeStamp
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("NotificationData")
    Call<JsonObject> getNotificationDataWithFilterTimeAndType(
            @Query("page_size") Integer pageSize,
            @Query("page_index") Integer pageIndex,
            @Query("message_code") String messageCode,
            @Query("min_timestamp") Long minimumTimeStamp
    );


    @Headers({HEADERS_GENERAL_KEY})
    @GET("NotificationData")
    Call<JsonObject> getNotificationData(
            @Query("page_size") Integer pageSize,
            @Query("page_index") Integer pageIndex
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("NotificationData")
    Call<JsonObject> getNotificationDataWithSilent(
            @Query("page_size") Integer pageSize,
            @Query("page_index") Integer pageIndex,
            @Query("is_include_silent") boolean isIncludeSilent
    );

    /**
     * POST with no body parameter; Retrofit sends an empty body.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @POST("RecoverUserData")
    Call<JsonObject> recoverUserData();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("RestoreUserData")
    Call<JsonObject> restoreUserData();

    /**
     * A paged sub-resource of RestoreUserData, paged with the same page_size, page_index and
     * min_timestamp parameters as notifications.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("RestoreUserData/SportActivities")
    Call<JsonObject> restoreSportUserData(
            @Query("page_size") Integer pageSize,
            @Query("page_index") Integer pageIndex,
            @Query("min_timestamp") Long minimumTimeStamp
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("RestoreUserData/user-migration")
    Call<JsonObject> restoreEmailData();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("TutorialVideos")
    Call<JsonObject> getTutorialLinks();

    @Headers({HEADERS_GENERAL_KEY})
    @POST("NewPushFormat")
    Call<JsonObject> newPushFormat();

    @Headers({HEADERS_GENERAL_KEY})
    @PUT("UserConfig")
    Call<JsonObject> userConfig(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("ReminderTopic")
    Call<JsonObject> reminderTopic(
            @Body JsonObject body
    );

    /**
     * PUT carrying only query parameters, so the request body is empty.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @PUT("TimeRangeHydrationDay")
    Call<JsonObject> timeRangeHydrationDay(
            @Query("start_day") String startDay,
            @Query("end_day") String endDay
    );

    /**
     * Sends the manual flag and the goal as query Strings; the overload-like method below calls
     * the same PUT with a JSON body instead.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @PUT("ManualDailyGoal")
    Call<JsonObject> manualDailyGoal(
            @Query("is_manual") String isManual,
            @Query("goal") String goalLiterStr
    );

    /**
     * Same ManualDailyGoal PUT as above, but with the data in the JSON body and no query
     * parameters.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @PUT("ManualDailyGoal")
    Call<JsonObject> manualDailyGoalPlaster(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @PUT("NotificationReminder")
    Call<JsonObject> notificationReminder(
            @Query("reminder_type") String reminderType,
            @Query("interval") String interval
    );

    /**
     * By position, the Long argument is sent as event_time and the String as hydration_type,
     * whatever the parameter names say.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @DELETE("ExtraHydration")
    Call<JsonObject> deleteExtraHydration(
            @Query("event_time") Long hydrationTypeInInteger,
            @Query("hydration_type") String getHydrationEventTime
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("ExtraHydration")
    Call<JsonObject> addExtraHydration(
            @Body JsonObject body
    );

    /**
     * DELETE on the collection path with no id; the overload below names one activity in the path.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @DELETE("SportActivity")
    Call<JsonObject> deleteSportActivity();

    /**
     * The id is placed into the path and percent-encoded, so "abc" yields SportActivity/abc.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @DELETE("SportActivity/{sport_id}")
    Call<JsonObject> deleteSportActivity(
            @Path("sport_id") String sportActivityId
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("SportActivity")
    Call<JsonObject> addSportActivity(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("MultiExtraHydration")
    Call<JsonObject> addMultiExtraHydration(
            @Body JsonObject body
    );

    /**
     * Combines a path id with a JSON body on PUT; both are required for the request to build,
     * since a null path value throws.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @PUT("SportActivity/{sport_id}")
    Call<JsonObject> editSportActivity(
            @Path("sport_id") String sportActivityId,
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("InternalNotification")
    Call<JsonObject> internalNotification(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("GetStreamGenerateToken")
    Call<JsonObject> getStreamGenerateToken();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("AppShortcutsConfig")
    Call<JsonObject> getAppShortcutsConfig();

    /**
     * The year is a String placed into the path segment.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("getHolidays/{year}")
    Call<JsonObject> getHolidays(
            @Path("year") String year
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("UpdateUserProfile")
    Call<JsonObject> updateUserProfile(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("GetProfilePhoto")
    Call<JsonObject> downloadImage();

    @Headers({HEADERS_GENERAL_KEY})
    @POST("SetProfilePhoto")
    Call<JsonObject> uploadImage(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("GetUserExtendedInfo")
    Call<JsonObject> getUserExtendedInfo(
            @Body JsonObject body
    );

    /**
     * Adds group_id to the three-argument overload below; passing null for groupID yields the same
     * URL as that overload.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("Leaderboard")
    Call<JsonObject> leaderboard(
            @Query("time") String time,
            @Query("gender") String gender,
            @Query("ages") String ages,
            @Query("group_id") String groupID
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("Leaderboard")
    Call<JsonObject> leaderboard(
            @Query("time") String time,
            @Query("gender") String gender,
            @Query("ages") String ages
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("CreditCoupon")
    Call<JsonObject> creditCoupon(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("ReferAFriendCoupon")
    Call<JsonObject> referAFriendCoupon();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("UnusedReferrals")
    Call<JsonObject> unusedReferrals();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("Badges")
    Call<JsonObject> getBadges();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("CalibrationBottlesList")
    Call<JsonObject> getCalibrationBottlesList();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("CalibrationList")
    Call<JsonObject> getCalibrationList(
            @Query("bottle_name") String bottleNameFilter
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("VitaminsList")
    Call<JsonObject> getVitaminsList();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("LogicHydration")
    Call<JsonObject> getLogicHydration();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("UnreceivedChatMessages")
    Call<JsonObject> unreceivedChatMessages();

    @Headers({HEADERS_GENERAL_KEY})
    @PUT("UpdateChatStatus")
    Call<JsonObject> updateChatStatus(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("SendChatDashboard")
    Call<JsonObject> sendChat(
            @Body JsonObject body
    );

    /**
     * A multi-segment path under AppConnected; the DELETE below targets one service under the same
     * prefix.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("AppConnected/Status")
    Call<JsonObject> getServicesHealthStatus();

    /**
     * The service name fills the middle path segment, for example AppConnected/X/User for "X".
     */
    @Headers({HEADERS_GENERAL_KEY})
    @DELETE("AppConnected/{ServiceName}/User")
    Call<JsonObject> disconnectHealthService(
            @Path("ServiceName") String healthPlatform
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("AlexaSettings")
    Call<JsonObject> alexaSettingsGet();

    @Headers({HEADERS_GENERAL_KEY})
    @POST("AlexaSettings")
    Call<JsonObject> alexaSettingsPost(
            @Body JsonObject dailyAlexaSettings
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET("GetCapLastLocation")
    Call<JsonObject> getCapLastLocation();

    @Headers({HEADERS_GENERAL_KEY})
    @GET("GetUserTotalGoalDays")
    Call<JsonObject> getUserTotalGoalDays();

    @Headers({HEADERS_GENERAL_KEY})
    @GET
    Call<String> amazonDRS(
            @Url String url
    );

    /**
     * All four values travel in the query string of a GET; null values are omitted.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("external-api/login")
    Call<JsonObject> appToAppLogin(
            @Query("client_id") String clientId,
            @Query("client_secret") String clientSecret,
            @Query("redirect_url") String redirectUrl,
            @Query("scopes") String scopes
    );

    @Headers({HEADERS_GENERAL_KEY})
    @GET
    Call<JsonObject> getRedirectLinkURL(
            @Url String url
    );

    /**
     * LeaderboardGroup takes POST to create, GET with group_id to read and PUT to edit; the HTTP
     * method selects the action.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @POST("LeaderboardGroup")
    Call<JsonObject> creatingNewLeaderboardGroup(
            @Body JsonObject body);

    @Headers({HEADERS_GENERAL_KEY})
    @GET("LeaderboardGroup")
    Call<JsonObject> getLeaderboardGroupInfo(
            @Query("group_id") String groupID
    );

    @Headers({HEADERS_GENERAL_KEY})
    @PUT("LeaderboardGroup")
    Call<JsonObject> editingLeaderboardGroup(
            @Body JsonObject body
    );

    @Headers({HEADERS_GENERAL_KEY})
    @POST("LeaderboardUser")
    Call<JsonObject> joinToLeaderboardGroup(
            @Body JsonObject body
    );

    /**
     * DELETE carrying both identifiers as query parameters and no body.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @DELETE("LeaderboardUser")
    Call<JsonObject> removeUserFromLeaderboardGroup(
            @Query("user_id_to_remove") Integer removingAccountID,
            @Query("group_id") String groupID
    );

    /**
     * GET on the same LeaderboardUser path that POST joins and DELETE leaves, with no parameters.
     */
    @Headers({HEADERS_GENERAL_KEY})
    @GET("LeaderboardUser")
    Call<JsonObject> getLeaderboardGroupsID();
}
