/*
 * Defines string identifiers named after SDK actions such as login, hydration records, leaderboard
 * groups, cap firmware, weather and notifications. Every value is the exact text of its constant's
 * name, so all values are distinct and a value found in a log or map leads straight back to its
 * constant.
 */
package com.velmerex.water_io_sdk.network.utilities.constants;

public class ConstantRequest {
    /**
     * As static final Strings initialized with literals these are compile-time constants, so javac
     * copies each value into the classes that use it; changing a value takes effect there only
     * after those classes are recompiled.
     */
    public static final String APP_LOGIN = "APP_LOGIN";
    public static final String APP_TO_APP_LOGIN = "APP_TO_APP_LOGIN";


    /**
     * When adding an identifier, give it a value equal to its name; that pattern is what keeps
     * every value unique, since two fields in one class cannot share a name.
     */
    public static final String SEND_CHAT = "SEND_CHAT";
    public static final String START_APP = "START_APP" ;
    public static final String REFRESH_FCM_TOKEN = "REFRESH_FCM_TOKEN";
    public static final String ENCOURAGEMENT_SENTENCE = "ENCOURAGEMENT_SENTENCE";
    public static final String DOWNLOAD_IMAGE = "DOWNLOAD_IMAGE";
    public static final String UPLOAD_IMAGE = "UPLOAD_IMAGE";
    public static final String UPDATE_LOGIN = "UPDATE_LOGIN";
    public static final String GET_ID_TOKEN_FIREBASE = "GET_ID_TOKEN_FIREBASE";
    public static final String APP_REGISTER = "APP_REGISTER";
    public static final String APP_FORGET_PASSWORD = "APP_FORGET_PASSWORD";
    public static final String APP_LOGOUT = "APP_LOGOUT";
    /**
     * IS_VALID_APP is a prefix of IS_VALID_APP_AUTHORIZED, as GET_LAST_BUILD_APP_VERSION is of its
     * _UNAUTHORIZED variant, so telling these apart needs exact equality.
     */
    public static final String IS_VALID_APP = "IS_VALID_APP";
    public static final String IS_VALID_APP_AUTHORIZED = "IS_VALID_APP_AUTHORIZED";
    public static final String GET_CONFIGURATION = "GET_CONFIGURATION";
    public static final String ADD_EXTRA_HYDRATION = "ADD_EXTRA_HYDRATION";
    public static final String DELETE_EXTRA_HYDRATION = "DELETE_EXTRA_HYDRATION";
    public static final String EDITING_LEADERBOARD_GROUP = "EDITING_LEADERBOARD_GROUP";
    public static final String CREATING_NEW_LEADERBOARD_GROUP = "CREATING_NEW_LEADERBOARD_GROUP";
    public static final String USER_SCORE = "USER_SCORE";
    /**
     * GET_LEADERBOARD_USER, GET_LEADERBOARD_GROUP_INFO and LEADERBOARD are three separate values;
     * LEADERBOARD equals none of the others even though its text appears inside them.
     */
    public static final String GET_LEADERBOARD_USER = "GET_LEADERBOARD_USER";
    public static final String GET_USER_TOTAL_GOAL_DAYS = "GET_USER_TOTAL_GOAL_DAYS";
    public static final String GET_HOLIDAY = "GET_HOLIDAY";
    public static final String JOIN_TO_LEADERBOARD_GROUP = "JOIN_TO_LEADERBOARD_GROUP";
    public static final String STORE_DATA_ITEM = "STORE_DATA_ITEM";
    public static final String REMOVE_USER_FROM_LEADERBOARD_GROUP = "REMOVE_USER_FROM_LEADERBOARD_GROUP";
    public static final String CREDIT_COUPON = "CREDIT_COUPON";
    /**
     * These two carry the direction as a suffix rather than a leading GET_, unlike most
     * identifiers here, so a prefix scan for GET_ misses ALEXA_SETTINGS_GET.
     */
    public static final String ALEXA_SETTINGS_GET = "ALEXA_SETTINGS_GET";
    public static final String ALEXA_SETTINGS_POST = "ALEXA_SETTINGS_POST";
    public static final String TIME_RANGE_HYDRATION_DAY = "TIME_RANGE_HYDRATION_DAY";
    public static final String MANUALLY_DAILY_GOAL = "MANUALLY_DAILY_GOAL";
    public static final String GET_DAILY_HYDRATION = "GET_DAILY_HYDRATION";
    public static final String ADD_MULTI_EXTRA_HYDRATION = "ADD_MULTI_EXTRA_HYDRATION";
    public static final String SYSTEM_CONFIGURATIONS = "SYSTEM_CONFIGURATIONS";
    public static final String GET_FACTORY_CONFIG = "GET_FACTORY_CONFIG";
    public static final String GET_FACTORY_TEST_RESULTS = "GET_FACTORY_TEST_RESULTS";

    /**
     * Values are case-sensitive under String.equals and a switch on a String, so a lower-case copy
     * of an identifier will not match.
     */
    public static final String SERVER_ACCESS = "SERVER_ACCESS";
    public static final String UNRECEIVED_CHAT_MESSAGES = "UNRECEIVED_CHAT_MESSAGES";
    public static final String UPDATE_CHAT_STATUS = "UPDATE_CHAT_STATUS";
    public static final String GET_USER_EXTENDED_INFO = "GET_USER_EXTENDED_INFO";
    public static final String RESTORE_USER_DATA = "RESTORE_USER_DATA";
    public static final String UNUSED_REFERRALS = "UNUSED_REFERRALS";
    public static final String REFER_FRIEND_COUPON= "REFER_FRIEND_COUPON";
    public static final String NEW_PUSH_FORMAT = "NEW_PUSH_FORMAT";

    public static final String DELETE_ACCOUNT = "DELETE_ACCOUNT";
    public static final String UPDATE_USER_PROFILE = "UPDATE_USER_PROFILE";
    public static final String GET_STREAM_GENERATE_TOKEN = "GET_STREAM_GENERATE_TOKEN";
    /**
     * The three GET_CAP_FIRMWARE values share their leading text, so a startsWith test on
     * GET_CAP_FIRMWARE would match all three; compare with equals or switch on the whole string.
     */
    public static final String GET_CAP_FIRMWARE = "GET_CAP_FIRMWARE";
    public static final String GET_CAP_FIRMWARE_BY_ID = "GET_CAP_FIRMWARE_BY_ID";
    public static final String GET_CAP_FIRMWARE_BY_VERSION = "GET_CAP_FIRMWARE_BY_VERSION";
    public static final String GET_CAP_LAST_LOCATION = "GET_CAP_LAST_LOCATION";
    /**
     * GET_HYDRATION_DAILY_GOALS is a prefix of GET_HYDRATION_DAILY_GOALS_DETAILS, so the same
     * exact-match rule applies.
     */
    public static final String GET_HYDRATION_DAILY_GOALS = "GET_HYDRATION_DAILY_GOALS";
    public static final String GET_HYDRATION_DAILY_GOALS_DETAILS = "GET_HYDRATION_DAILY_GOALS_DETAILS";
    public static final String GET_LEADERBOARD_GROUP_INFO = "GET_LEADERBOARD_GROUP_INFO";
    public static final String INTERNAL_NOTIFICATION = "INTERNAL_NOTIFICATION";
    public static final String GET_CALIBRATION_LIST = "GET_CALIBRATION_LIST";
    public static final String GET_CALIBRATION_BOTTLES_LIST = "GET_CALIBRATION_BOTTLES_LIST";
    public static final String ADD_SPORT_ACTIVITY = "ADD_SPORT_ACTIVITY";
    public static final String EDIT_SPORT_ACTIVITY = "EDIT_SPORT_ACTIVITY";
    public static final String DELETE_SPORT_ACTIVITY = "DELETE_SPORT_ACTIVITY";
    public static final String RESTORE_SPORT_USER_DATA = "RESTORE_SPORT_USER_DATA";
    public static final String DISCONNECT_HEALTH_SERVICE = "DISCONNECT_HEALTH_SERVICE";
    /**
     * Same prefix caution: GET_CAP_VERSIONS_FIRMWARE_SUPPORTED is the start of both the _FROM_BOOT
     * and _NEWEST values.
     */
    public static final String GET_CAP_VERSIONS_FIRMWARE_SUPPORTED = "GET_CAP_VERSIONS_FIRMWARE_SUPPORTED";
    public static final String GET_CAP_VERSIONS_FIRMWARE_SUPPORTED_FROM_BOOT = "GET_CAP_VERSIONS_FIRMWARE_SUPPORTED_FROM_BOOT";
    public static final String GET_CAP_VERSIONS_FIRMWARE_SUPPORTED_NEWEST = "GET_CAP_VERSIONS_FIRMWARE_SUPPORTED_NEWEST";
    public static final String GET_APP_SHORTCUTS_CONFIG = "GET_APP_SHORTCUTS_CONFIG";
    public static final String GET_BADGES = "GET_BADGES";
    public static final String RESTORE_EMAIL_DATA = "RESTORE_EMAIL_DATA";
    public static final String BUILD_USER_HYDRATION_PROFILE = "BUILD_USER_HYDRATION_PROFILE";
    public static final String GET_LAST_BUILD_APP_VERSION = "GET_LAST_BUILD_APP_VERSION";
    public static final String GET_LAST_BUILD_APP_VERSION_UNAUTHORIZED = "GET_LAST_BUILD_APP_VERSION_UNAUTHORIZED";
    public static final String GET_SERVICES_HEALTH_STATUS = "GET_SERVICES_HEALTH_STATUS";
    public static final String GET_CITY_AUTO_COMPLETE = "GET_CITY_AUTO_COMPLETE";
    public static final String GET_WEATHER_CITY = "GET_WEATHER_CITY";
    public static final String GET_WEATHER_CITY_BY_SELECTED = "GET_WEATHER_CITY_BY_SELECTED";
    public static final String DISCONNECT_WEATHER_CITY = "DISCONNECT_WEATHER_CITY";
    public static final String GET_REDIRECT_LINK_URL = "GET_REDIRECT_LINK_URL";
    public static final String GET_FEED = "GET_FEED";
    public static final String GET_CALENDAR_DAILY_GOAL = "GET_CALENDAR_DAILY_GOAL";
    public static final String UPLOAD_LOG_FILE = "UPLOAD_LOG_FILE";
    public static final String GET_STORE_DATA = "GET_STORE_DATA";
    public static final String GET_VITAMINS_LIST = "GET_VITAMINS_LIST";
    public static final String EXCHANGE_TOKEN = "EXCHANGE_TOKEN";
    public static final String GET_TUTORIAL_LINKS = "GET_TUTORIAL_LINKS";
    public static final String LEADERBOARD = "LEADERBOARD";
    public static final String REMINDER_TOPIC = "REMINDER_TOPIC";
    public static final String USER_TOPICS = "USER_TOPICS";
    public static final String AMAZON_DRS = "AMAZON_DRS";


    /**
     * The class holds no instance state, so these fields are read through the class name with no
     * object needed.
     */
    public static final String PRIVACY_POLICY = "PRIVACY_POLICY";
    public static final String TERMS_AND_CONDITIONS = "TERMS_AND_CONDITIONS";
    public static final String NOTIFICATION_REMINDER = "NOTIFICATION_REMINDER";
    public static final String GET_NOTIFICATION_DATA = "GET_NOTIFICATION_DATA";
    public static final String RECOVER_USER_DATA = "RECOVER_USER_DATA";
    public static final String USER_CONFIG = "USER_CONFIG";
    /**
     * Adding a constant here changes no behavior by itself; a value has an effect only where other
     * code compares against it or passes it on.
     */
    public static final String GET_LOGIC_HYDRATION = "GET_LOGIC_HYDRATION";



}
