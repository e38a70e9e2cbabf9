package com.velmerex.water_io_sdk.network.enums;

import androidx.annotation.Keep;

/**
 * Each constant carries its own title string, which can differ from its name. For example,
 * PROFILE_UPDATE maps to "personal_profile_updated" and MARRIED to "cap_married".
 */
@Keep
public enum FirebaseTitle {

    BATTERY("battery"),
    CAP_CONFIG("cap_config"),
    CAP_DATA_DOWNLOAD("cap_data_download"),
    COACHING_ZONE("coaching_zone"),
    CLOSE("close"),
    CLOSE_APP("close_application"),
    EXIT_WIZARD("exit_wizard"),
    FINISH_WIZARD("finish_wizard"),
    FORGET_CAP("forget_cap"),
    HYDRATE("hydrate"),
    HYDRATION("hydration"),
    LOCATION("location"),
    LOGIN_FAILED("login_failed"),
    LOGIN_SUCCESSFULLY("login_successfully"),
    LOGOUT_SUCCESSFULLY("logout_successfully"),
    MARRIED("cap_married"),
    MEASUREMENT("measurement"),
    MODE_RATING("mode_rating"),
    NEW_ATTACHED_CAP("new_attached_cap"),
    NEW_APP_CONNECT("new_app_connect"),
    NOTIFICATION_NOT_ALLOW("notification_not_allow"),
    NOTIFICATION_REGISTER("notification_register"),
    OPEN("open"),
    PILL_TAKEN("pill_taken"),
    PRE_REMINDER("pre_reminder"),
    PROFILE_FILLED("profile_filled"),
    PROFILE_UPDATE("personal_profile_updated"),
    PROMOTIONS_INFORMATION("promotions_information"),
    PHYSICAL_UPDATE("physical_profile_updated"),
    PICTURE_CHANGE("picture_changed"),
    REFILL("refill"),
    REMINDER("reminder"),
    START_APP("start_application"),
    SKIP_WIZARD("skip_wizard"),
    SCANNING_CAP("scanning_cap"),
    SELECT_BOTTLE("select_bottle"),
    SERVER_MESSAGE_SENT("server_msg_sent"),
    SUPPORT("support"),
    SPORT("sport"),
    TERM_AND_CONDITIONS("terms_and_conditions"),
    /**
     * TRACKER_DATA, TRACKER_CHECK, EXECUTIVE_SUMMARY and SUPPORT share their strings with
     * FirebasePath constants, but the two enums are separate types.
     */
    USAGE("usage"),
    TRACKER_DATA("tracker_data"),
    TRACKER_CHECK("tracker_check"),
    EXECUTIVE_SUMMARY("executive_summary"),
    WEEKLY_SPORT("weekly_sport");

    private final String mTitle;

    FirebaseTitle(String title) {
        mTitle = title;
    }

    /**
     * There is no reverse lookup here, so mapping a title string back to a constant means scanning
     * values().
     */
    public String getTitle() {
        return mTitle;
    }
}
