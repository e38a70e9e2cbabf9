package com.velmerex.water_io_sdk.network.enums;

import androidx.annotation.Keep;

@Keep
public enum FirebasePath {

    SCREEN("app_screens"),
    BATTERY_POWER("battery_power"),
    USER_REMIND("user_remind"),
    USER_CAP_CONNECTION("cap_connection"),
    TEST_RESULTS("test_results"),
    NOTIFICATIONS("notifications"),
    USER_NOTIFICATIONS("user_notifications"),
    SINGLE_BOTTLE_MEASUREMENT("single_bottle_measurement"),
    SUPPORT("support"),
    USER_CONSENT("user_consent"),
    USER_HYDRATION("user_hydration"),
    SPORT_ACTIVITY("sport_activity"),
    USER_LOCATION("user_location"),
    USER_LOG("user_log"),
    FEED_ANALYTICS(" feed_analytics"),
    SDK_ATTRIBUTE("sdk_attributes"),
    SDK_BLE_EVENTS("sdk_ble_events"),
    SDK_ERROR("sdk_errors"),
    USER_REFILL("user_refill"),
    BLOG("blog"),
    PING("ping_app"),
    /**
     * This is the only capitalized title, and findByPath matches case-sensitively, so "legal"
     * finds nothing.
     */
    LEGAL("Legal"),
    USERS("users"),
    USER_PERMISSION("user_permission"),
    EXECUTIVE_SUMMARY("executive_summary"),
    TRACKER_DATA("tracker_data"),
    TRACKER_CHECK("tracker_check"),
    GENERIC_REPORT("generic_report"),
    USER_USAGE("user_usage");

    /**
     * This stored string, not the constant name, is what findByPath compares against.
     */
    private final String mTitle;

    FirebasePath(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the first constant whose title equals the argument exactly, with case and spaces
     * counted. It returns null for no match or a null argument.
     */
    public static FirebasePath findByPath(String title) {
        for (FirebasePath e : values()) {
            if (e.getTitle().equals(title))
                return e;
        }
        return null;
    }
}
