/*
 * Carries app and account verification results that Gson reads: two validity flags, a
 * chat-dashboard flag, a user-verified flag, the verification method and an array of register
 * options. Besides plain getters and setters, two methods convert register options to and from a
 * JSON array string. getRegisterOptionToPref builds the string, and restoreRegisterOption parses
 * it back into the array. The six string constants are key names that the class itself never
 * reads.
 */
package com.velmerex.water_io_sdk.network.entities.requests.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import org.json.JSONArray;

public class VerifiedCheckerApp {
    @SerializedName("cap_valid")
    private boolean cap_valid;
    @SerializedName("app_valid")
    private boolean app_valid;
    @SerializedName("is_new_chat_dashboard")
    private boolean is_new_chat_dashboard;
    @SerializedName("user_verified")
    private boolean user_verified;
    @SerializedName("account_verify_by")
    private String account_verify_by;
    /**
     * Gson fills this from a JSON array of strings. It stays null when the key is absent, and
     * toString then prints null through Arrays.toString.
     */
    @SerializedName("register_option")
    private String[] register_option;
    public static final String IS_APP_ALLOWED_RUN_KEY = "IS_APP_ALLOWED_RUN_KEY";
    public static final String IS_DEVICE_VERSION_VALID_KEY = "IS_DEVICE_VERSION_VALID_KEY";
    public static final String IS_NEW_CHAT_DASHBOARD_KEY ="IS_NEW_CHAT_DASHBOARD_KEY";
    public static final String IS_USER_VERIFIED_KEY = "IS_USER_VERIFIED_KEY";
    public static final String ACCOUNT_VERIFY_BY_KEY = "ACCOUNT_VERIFY_BY_KEY";
    public static final String REGISTER_OPTIONS_KEY = "REGISTER_OPTIONS_KEY";

    @Override
    public String toString() {
        return "VerifiedCheckerApp{" +
                "cap_valid=" + cap_valid +
                ", app_valid=" + app_valid +
                ", is_new_chat_dashboard=" + is_new_chat_dashboard +
                ", user_verified=" + user_verified +
                ", account_verify_by='" + account_verify_by + '\'' +
                ", register_option=" + Arrays.toString(register_option) +
                '}';
    }

    public boolean is_new_chat_dashboard() {
        return is_new_chat_dashboard;
    }

    public void set_is_new_chat_dashboard(boolean is_new_chat_dashboard) {
        this.is_new_chat_dashboard = is_new_chat_dashboard;
    }

    public boolean isCap_valid() {
        return cap_valid;
    }

    public void setCap_valid(boolean cap_valid) {
        this.cap_valid = cap_valid;
    }

    public boolean isApp_valid() {
        return app_valid;
    }

    public void setApp_valid(boolean app_valid) {
        this.app_valid = app_valid;
    }

    public boolean isUser_verified() {
        return user_verified;
    }

    public void setUser_verified(boolean user_verified) {
        this.user_verified = user_verified;
    }

    public String getAccount_verify_by() {
        return account_verify_by;
    }

    public void setAccount_verify_by(String account_verify_by) {
        this.account_verify_by = account_verify_by;
    }

    // Getter
    public String[] getRegister_option() {
        return register_option;
    }

    /**
     * Wraps the single given string as a one-element array, so "email" becomes ["email"]. A
     * comma-separated value is not split; "a,b" becomes ["a,b"].
     */
    public static String getRegisterOptionToPref(String registerOptionsString){
        return new JSONArray(Arrays.asList(registerOptionsString)).toString();
    }
    public void restoreRegisterOption(String registerOptionAsJsonArray) {
        // Parses with Gson into a String array that replaces the current one. Input ["email"]
        // yields one element, so a string built by getRegisterOptionToPref round-trips.
        this.register_option = new Gson().fromJson(registerOptionAsJsonArray, String[].class);
    }
    // Setter
    public void setRegister_option(String[] register_option) {
        // Stores the caller's array reference directly, so later changes to that array show
        // through getRegister_option.
        this.register_option = register_option;
    }
}
