/*
 * Collects the SDK's public entry points in four static nested groups that share state only
 * through singletons, chiefly SharedPrefsModuleHelper. Api turns each backend call into a request
 * object, sometimes first building a JsonObject body from the arguments plus stored values, and
 * hands the caller's listener to that object before calling sendRequest. Settings resets local
 * data, switches push subscription on or off and reports device attributes. Analytics stamps each
 * event with the current time and an event-type string. ChatManager only returns WIOChatManager
 * once a push implementation is configured and a user ID is stored. Logout is the one multi-step
 * chain: network check, ID-token request, AppLogout, then Settings.restAllData and stopping the
 * forced connection before the caller's listener is told.
 */
package com.velmerex.water_io_sdk.network.networks;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.entities.LocationEvent;
import com.velmerex.water_io_sdk.ble.enums.TriggerReport;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.network.entities.requests.AnalyticsEvent;
import com.velmerex.water_io_sdk.network.entities.requests.GetIPAddress;
import com.velmerex.water_io_sdk.network.entities.requests.analitics_events.entities.AnalyticsLog;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.AppScreens;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.BatteryPower;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.CapConnection;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.ExecutiveSummary;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.FeedAnalytics;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.GenericAnalyticsReport;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.Notifications;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.Ping;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.SingleBottleMeasurement;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.Support;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.TestResult;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.TrackerCheck;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.TrackerData;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.UserConsent;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.UserHydration;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.UserLocation;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.UserLog;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.UserNotifications;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.UserRefill;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.UserRemind;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.UserUsage;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.AttributesSDK;
import com.velmerex.water_io_sdk.network.entities.requests.model.sdk_messaging.MessagingAttributes;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.GetAppShortcutsConfig;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.AddExtraHydration;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.AddMultiExtraHydration;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.AddSportActivity;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.AlexaSettingsGet;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.AlexaSettingsPost;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.AmazonDRS;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.AppLogout;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.AppToAppLogin;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.BuildUserHydrationProfile;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.CreatingNewLeaderboardGroup;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.DeleteAccount;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.DeleteExtraHydration;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.DeleteSportActivity;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.DisconnectHealthService;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.DisconnectWeatherCity;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.EditSportActivity;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.EditingLeaderboardGroup;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.ExchangeToken;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GeLeaderboardGroupInfo;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetBadges;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetCalendarDailyGoal;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetCalibrationBottlesList;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetCalibrationList;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetCapFirmwareByID;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetCapLastLocation;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetCapVersionsSupportedNewest;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetCityAutoComplete;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetDailyHydration;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetFactoryConfig;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetFactoryTestResults;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetFeed;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetHoliday;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetHydrationDailyGoalDetails;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetHydrationDailyGoals;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetIdTokenFirebase;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetLeaderboard;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetLeaderboardGroupsID;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetLogicHydration;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetNotificationData;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetRedirectLinkURL;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetServicesHealthStatus;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetStoredData;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetStreamGenerateToken;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetTutorialLinks;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetUserExtendedInfo;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetUserTotalGoalDays;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetVersionInfo;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetVitaminsList;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetWeatherCity;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.IsValidAppAuthorized;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.JoinToLeaderboardGroup;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.ManualDailyGoal;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.ManualDailyGoalPlaster;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.NotificationReminder;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.RecoverUserData;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.ReminderTopic;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.RemoveUserFromLeaderboardGroup;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.RestoreEmailData;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.RestoreSportUserData;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.RestoreUserData;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.SendChat;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.StartApp;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.StoreDataItem;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.TimeRangeHydrationDay;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.UpdateChatStatus;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.UpdateLogin;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.UpdateUserProfile;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.UserConfig;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.UserFcmToken;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.UserScore;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.coupon.CreditCoupon;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.coupon.ReferAFriendCoupon;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.coupon.UnusedReferrals;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.images.DownloadImage;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.images.UploadImage;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.AppExternalLogin;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.AppForgotPassword;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.AppLogin;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.AppRegister;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.EncouragementSentence;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.GetConfiguration;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.GetVersionInfoUnauthorized;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.InternalNotification;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.IsValidApp;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.PrivacyPolicy;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.SystemConfigurations;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.TermsAndConditions;
import com.velmerex.water_io_sdk.network.interfaces.Callback401;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.interfaces.OnResultData;
import com.velmerex.water_io_sdk.network.utilities.FileUpload;
import com.velmerex.water_io_sdk.network.utilities.NetworkUtil;
import com.velmerex.water_io_sdk.network.utilities.UnauthorizedStatus;
import com.velmerex.water_io_sdk.push.PushManagerRepo;
import com.velmerex.water_io_sdk.push.utilities.WIOChatManager;
import com.velmerex.water_io_sdk.reminder_local_push.utilities.ReminderManager;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequestRepository;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationRepo;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

/**
 * Pure container with no state of its own; the nested classes are static, so callers create them
 * directly, for example new WIONetwork.Api(). None of the four nested classes declares a field, so
 * any two instances of the same group behave the same.
 */
public class WIONetwork {

    /**
     * Public methods that relate to the api
     */
    public static class Api {

        /**
         * The body carries email, password and an account field. The account field is not a
         * parameter: it is read from the stored app type each time the method runs, so it reflects
         * whatever getAppType returns at call time.
         */
        public void appLogin(String email, String password, OnResult<JsonObject> listener) {
            final JsonObject json = new JsonObject();
            json.addProperty("email", email);
            json.addProperty("password", password);
            json.addProperty("account", SharedPrefsModuleHelper.getInstance().getAppType());
            new AppLogin(json, listener).sendRequest();
        }

        /**
         * accountID goes straight into the request object; unlike the login methods, no body is
         * built here.
         */
        public void getVersionInfoUnauthorized(int accountID, OnResult<JsonObject> listener) {
            new GetVersionInfoUnauthorized(accountID, listener).sendRequest();
        }

        /**
         * Builds the same three fields as appLogin plus app_version and uses the same AppLogin
         * request type, so the two logins differ on the wire only by that extra version number.
         */
        public void appLoginWithBuildNumber(String email, String password, int version, OnResult<JsonObject> listener) {
            final JsonObject json = new JsonObject();
            json.addProperty("app_version", version);
            json.addProperty("email", email);
            json.addProperty("password", password);
            json.addProperty("account", SharedPrefsModuleHelper.getInstance().getAppType());
            new AppLogin(json, listener).sendRequest();
        }

        /**
         * The caller's JsonObject is sent unchanged. Unlike appLogin, nothing is added here, so
         * the caller must include an account value if the server needs one.
         */
        public void appExternalLogin(JsonObject json, OnResult<JsonObject> listener) {
            new AppExternalLogin(json, listener).sendRequest();
        }

        /**
         * The registration body holds only the two credentials and the two consent flags. No
         * account or phone_id is added, unlike the login and forgot-password bodies.
         */
        public void appRegister(String email, String password, boolean confirmTerms, boolean confirm_advertising, OnResult<JsonObject> listener) {
            final JsonObject json = new JsonObject();
            json.addProperty("email", email);
            json.addProperty("password", password);
            json.addProperty("confirm_terms", confirmTerms);
            json.addProperty("confirm_advertising", confirm_advertising);
            new AppRegister(json, listener).sendRequest();
        }


        /**
         * sending internal notification!
         */
        public void internalNotification(String subject, String body, OnResult<JsonObject> listener) {
            // user_id and phone_id come from stored preferences, so a call made before login sends
            // whatever ID the preferences hold at that moment.
            final JsonObject json = new JsonObject();
            json.addProperty("user_id", SharedPrefsModuleHelper.getInstance().getUserId());
            json.addProperty("phone_id", SharedPrefsModuleHelper.getInstance().getPhoneDeviceID());
            json.addProperty("subject", subject);
            json.addProperty("body", body);

            // The last stored location is sent as one "latitude,longitude" string; for example,
            // latitude 32.1 and longitude 34.8 become "32.1,34.8".
            LocationEvent locationEvent = SharedPrefsModuleHelper.getInstance().getLastLocation();
            if(locationEvent != null) {
                String location = locationEvent.getLatitude()+","+locationEvent.getLongitude();
                json.addProperty("location", location);
            }
            else {
                // With no stored location the field is still present, set to "-1,-1", so the body
                // always carries a location key.
                json.addProperty("location", "-1,-1");
            }

            new InternalNotification(json, listener).sendRequest();
        }

        /**
         * Convenience overload that delegates with confirm_advertising set to false, so a caller
         * who gives no advertising consent is registered as having declined.
         */
        public void appRegister(String email, String password, boolean confirmTerms, OnResult<JsonObject> listener) {
            appRegister(email, password, confirmTerms, false, listener);
        }

        /**
         * Besides the email, the request carries the stored phone ID and app type, both read at
         * call time.
         */
        public void appForgotPassword(String email, OnResult<JsonObject> listener) {
            final JsonObject json = new JsonObject();
            json.addProperty("email", email);
            json.addProperty("phone_id", SharedPrefsModuleHelper.getInstance().getPhoneDeviceID());
            json.addProperty("account", SharedPrefsModuleHelper.getInstance().getAppType());

            new AppForgotPassword(json, listener).sendRequest();
        }

        /**
         * Most methods from here on are plain pass-throughs: the listener and any arguments go to
         * a request object, and sendRequest is called at once with no local checks.
         */
        public void getConfiguration(OnResult<JsonObject> listener) {
            new GetConfiguration(listener).sendRequest();
        }

        public void getBadges(OnResult<JsonObject> listener) {
            new GetBadges(listener).sendRequest();
        }

        public void getStreamGenerateToken(OnResult<JsonObject> listener) {
            new GetStreamGenerateToken(listener).sendRequest();
        }

        public void getAppShortcutsConfig(OnResult<JsonObject> listener) {
            new GetAppShortcutsConfig(listener).sendRequest();
        }

        public void getUserTotalGoalDays(OnResult<JsonObject> listener) {
            new GetUserTotalGoalDays(listener).sendRequest();
        }

        public void getCapLastLocation(OnResult<JsonObject> listener) {
            new GetCapLastLocation(listener).sendRequest();
        }

        public void getLeaderboardGroupsID(OnResult<JsonObject> listener) {
            new GetLeaderboardGroupsID(listener).sendRequest();
        }

        /**
         * The year is forwarded as a String and is not checked here.
         */
        public void getHoliday(OnResult<JsonObject> listener, String year) {
            new GetHoliday(listener, year).sendRequest();
        }

        /**
         * GetLeaderboard.LeaderboardParams is forwarded unchanged; its content is defined by that
         * nested type.
         */
        public void leaderboard(GetLeaderboard.LeaderboardParams params, OnResult<JsonObject> listener) {
            new GetLeaderboard(params, listener).sendRequest();
        }

        public void getVersionInfo(OnResult<JsonObject> listener) {
            new GetVersionInfo(listener).sendRequest();
        }

        /**
         * Only the server request is sent. Unlike appLogout, this method does not call
         * Settings.restAllData or stop the forced connection, so local data stays until the caller
         * clears it.
         */
        public void deleteAccount(OnResult<JsonObject> listener) {
            new DeleteAccount(listener).sendRequest();
        }

        public void getTermsAndConditions(OnResult<JsonObject> listener) {
            new TermsAndConditions(listener).sendRequest();
        }

        public void getEncouragementSentence(OnResult<JsonObject> listener) {
            new EncouragementSentence(listener).sendRequest();
        }

        public void getSystemConfigurations(OnResult<JsonObject> listener) {
            new SystemConfigurations(listener).sendRequest();
        }

        public void isValidApp(OnResult<JsonObject> listener) {
            new IsValidApp(listener).sendRequest();
        }

        public void getPrivacyPolicy(OnResult<JsonObject> listener) {
            new PrivacyPolicy(listener).sendRequest();
        }

        public void amazonDRS(String clientId, String redirectURI, OnResult<JsonObject> listener) {
            new AmazonDRS(clientId, redirectURI, listener).sendRequest();
        }

        /**
         * The public alexaSettings name is overloaded by argument: with a JSON body it goes to the
         * private POST helper, and with only a listener it goes to the GET helper.
         */
        public void alexaSettings(JsonObject json, OnResult<JsonObject> listener) {
            alexaSettingsPost(json, listener);
        }

        public void alexaSettings(OnResult<JsonObject> listener) {
            alexaSettingsGet(listener);
        }

        /**
         * These private helpers have no callers other than the two alexaSettings overloads above.
         */
        private void alexaSettingsPost(JsonObject json, OnResult<JsonObject> listener) {
            new AlexaSettingsPost(json, listener).sendRequest();
        }

        private void alexaSettingsGet(OnResult<JsonObject> listener) {
            new AlexaSettingsGet(listener).sendRequest();
        }

        /**
         * The key is sent under the name_like field of a new body; no other field is added.
         */
        public void getStoredData(String key, OnResult<JsonObject> listener) {
            final JsonObject json = new JsonObject();
            json.addProperty("name_like", key);

            new GetStoredData(json, listener).sendRequest();
        }

        public void getCalibrationBottlesList(OnResult<JsonObject> listener) {
            new GetCalibrationBottlesList(listener).sendRequest();
        }

        /**
         * The listener comes first here and in several methods below, while most Api methods take
         * it last, so check argument order when adding overloads.
         */
        public void disconnectHealthService(OnResult<JsonObject> listener, String service) {
            new DisconnectHealthService(listener, service).sendRequest();
        }

        public void disconnectWeatherCity(OnResult<JsonObject> listener) {
            new DisconnectWeatherCity(listener).sendRequest();
        }

        /**
         * goal_type and local_tz_offset are forwarded as strings without parsing.
         */
        public void getHydrationDailyGoalDetails(OnResult<JsonObject> listener, String goal_type, String local_tz_offset) {
            new GetHydrationDailyGoalDetails(listener, goal_type, local_tz_offset).sendRequest();
        }

        public void getLeaderboardGroupInfo(OnResult<JsonObject> listener, String id_group) {
            new GeLeaderboardGroupInfo(listener, id_group).sendRequest();
        }

        public void getHydrationDailyGoals(OnResult<JsonObject> listener) {
            new GetHydrationDailyGoals(listener).sendRequest();
        }

        public void getUserExtendedInfo(JsonObject json, OnResult<JsonObject> listener) {
            new GetUserExtendedInfo(json, listener).sendRequest();
        }

        public void getServicesHealthStatus(OnResult<JsonObject> listener) {
            new GetServicesHealthStatus(listener).sendRequest();
        }

        /**
         * Two overloads choose the lookup by argument shape: one free-text string, or latitude and
         * longitude passed as separate strings.
         */
        public void getWeatherCity(OnResult<JsonObject> listener, String text) {
            new GetWeatherCity(listener, text).sendRequest();
        }

        public void getWeatherCity(OnResult<JsonObject> listener, String latitude, String longitude) {
            new GetWeatherCity(listener, latitude, longitude).sendRequest();
        }

        /**
         * The public parameter order is (bottleType, listener), but the request constructor takes
         * the listener first; the forwarding swaps them.
         */
        public void getCalibrationList(String bottleType, OnResult<JsonObject> listener) {
            new GetCalibrationList(listener, bottleType).sendRequest();
        }

        public void isValidAppAuthorized(String versionId, OnResult<JsonObject> listener) {
            new IsValidAppAuthorized(listener, versionId).sendRequest();
        }

        /**
         * local_time and local_tz_offset are passed as strings; getDailyHydration below takes the
         * same pair in the same order.
         */
        public void getCalendarDailyGoal(String local_time, String local_tz_offset, OnResult<JsonObject> listener) {
            new GetCalendarDailyGoal(listener, local_time, local_tz_offset).sendRequest();
        }

        public void getFactoryConfig(OnResult<JsonObject> listener) {
            new GetFactoryConfig(listener).sendRequest();
        }

        public void getTutorialLinks(OnResult<JsonObject> listener) {
            new GetTutorialLinks(listener).sendRequest();
        }

        public void getLogicHydration(OnResult<JsonObject> listener) {
            new GetLogicHydration(listener).sendRequest();
        }

        public void getDailyHydration(String local_time, String local_tz_offset, OnResult<JsonObject> listener) {
            new GetDailyHydration(listener, local_time, local_tz_offset).sendRequest();
        }

        /**
         * Eight notification methods differ only in which optional filters they pass to
         * GetNotificationData: include-silent flag, minimum send time, message type, or
         * combinations of these. Each maps to its own constructor overload, and all share the
         * perPage and currentPage pair.
         */
        public void getNotificationData(int perPage, int currentPage, OnResult<JsonObject> listener) {
            new GetNotificationData(listener, perPage, currentPage).sendRequest();
        }

        public void getNotificationDataWithSilent(int perPage, int currentPage, boolean isIncludeSilent, OnResult<JsonObject> listener) {
            new GetNotificationData(listener, perPage, currentPage, isIncludeSilent).sendRequest();
        }

        /**
         * minSendAt is a boxed Long and is forwarded as is; no default is filled in here.
         */
        public void getNotificationDataWithFilterTime(int perPage, int currentPage, Long minSendAt, OnResult<JsonObject> listener) {
            new GetNotificationData(listener, perPage, currentPage, minSendAt).sendRequest();
        }

        public void getNotificationDataWithFilterTimeWithSilent(int perPage, int currentPage, Long minSendAt, boolean isIncludeSilent, OnResult<JsonObject> listener) {
            new GetNotificationData(listener, perPage, currentPage, minSendAt,isIncludeSilent).sendRequest();
        }

        /**
         * In the time-and-type variants the message type comes before minSendAt in both the public
         * signature and the constructor call.
         */
        public void getNotificationDataWithFilterTimeAndType(int perPage, int currentPage, GetNotificationData.MessageType messageType, Long minSendAt, OnResult<JsonObject> listener) {
            new GetNotificationData(listener, perPage, currentPage, messageType, minSendAt).sendRequest();
        }

        public void getNotificationDataWithFilterTimeAndTypeWithSilent(int perPage, int currentPage, GetNotificationData.MessageType messageType, Long minSendAt, boolean isIncludeSilent, OnResult<JsonObject> listener) {
            new GetNotificationData(listener, perPage, currentPage, messageType, minSendAt, isIncludeSilent).sendRequest();
        }

        /**
         * Type-only filter; no time bound is passed, so the constructor overload without minSendAt
         * is used.
         */
        public void getNotificationDataWithFilterByType(int perPage, int currentPage, GetNotificationData.MessageType type, OnResult<JsonObject> listener) {
            new GetNotificationData(listener, perPage, currentPage, type).sendRequest();
        }

        public void getNotificationDataWithFilterByTypeWithSilent(int perPage, int currentPage, GetNotificationData.MessageType type,boolean isIncludeSilent, OnResult<JsonObject> listener) {
            new GetNotificationData(listener, perPage, currentPage, type,isIncludeSilent).sendRequest();
        }

        /**
         * Both the input text and the uuid are forwarded unchanged; no uuid is generated here.
         */
        public void getCityAutoComplete(String input, String uuid, OnResult<JsonObject> listener) {
            new GetCityAutoComplete(listener, input, uuid).sendRequest();
        }

        /**
         * isAuto_on_create_account and manual_goal are forwarded together. The Plaster variant
         * below has the same shape but a different request class.
         */
        public void manualDailyGoal(boolean isAuto_on_create_account, int manual_goal, OnResult<JsonObject> listener) {
            new ManualDailyGoal(listener, isAuto_on_create_account, manual_goal).sendRequest();
        }

        public void manualDailyGoalPlaster(boolean isAuto_on_create_account, int manual_goal, OnResult<JsonObject> listener) {
            new ManualDailyGoalPlaster(listener, isAuto_on_create_account, manual_goal).sendRequest();
        }

        /**
         * topic and time go through as strings with no format check.
         */
        public void notificationReminder(String topic, String time, OnResult<JsonObject> listener) {
            new NotificationReminder(listener, topic, time).sendRequest();
        }

        public void timeRangeHydrationDay(String start_date, String end_date, OnResult<JsonObject> listener) {
            new TimeRangeHydrationDay(listener, start_date, end_date).sendRequest();
        }

        public void getVitaminsList(OnResult<JsonObject> listener) {
            new GetVitaminsList(listener).sendRequest();
        }

        public void getUserScore(OnResult<JsonObject> listener) {
            new UserScore(listener).sendRequest();
        }

        /**
         * The new email and password are sent together in one body, so both fields are always
         * present even if only one is meant to change.
         */
        public void updateLogin(String newEmail, String newPass, OnResult<JsonObject> listener) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("email", newEmail);
            jsonObject.addProperty("password", newPass);
            new UpdateLogin(jsonObject, listener).sendRequest();
        }

        /**
         * From here, many methods send a caller-built JsonObject unchanged; the body shape is
         * defined by the caller and the request class, not here.
         */
        public void storeDataItem(JsonObject json, OnResult<JsonObject> listener) {
            new StoreDataItem(json, listener).sendRequest();
        }

        public void userConfig(JsonObject json, OnResult<JsonObject> listener) {
            new UserConfig(json, listener).sendRequest();
        }

        public void addSportActivity(JsonObject json, OnResult<JsonObject> listener) {
            new AddSportActivity(json, listener).sendRequest();
        }

        public void addExtraHydration(JsonObject json, OnResult<JsonObject> listener) {
            new AddExtraHydration(json, listener).sendRequest();
        }

        public void joinToLeaderboardGroup(JsonObject json, OnResult<JsonObject> listener) {
            new JoinToLeaderboardGroup(json, listener).sendRequest();
        }

        public void creatingNewLeaderboardGroup(JsonObject json, OnResult<JsonObject> listener) {
            new CreatingNewLeaderboardGroup(json, listener).sendRequest();
        }

        public void editingLeaderboardGroup(JsonObject json, OnResult<JsonObject> listener) {
            new EditingLeaderboardGroup(json, listener).sendRequest();
        }

        /**
         * user_id_to_remove is a boxed Integer and is forwarded without a null check.
         */
        public void removeUserFromLeaderboardGroup(Integer user_id_to_remove, String id_group, OnResult<JsonObject> listener) {
            new RemoveUserFromLeaderboardGroup(user_id_to_remove, id_group, listener).sendRequest();
        }

        public void addMultiExtraHydration(JsonObject json, OnResult<JsonObject> listener) {
            new AddMultiExtraHydration(json, listener).sendRequest();
        }

        public void creditCoupon(JsonObject json, OnResult<JsonObject> listener) {
            new CreditCoupon(json, listener).sendRequest();
        }

        public void referAFriendCoupon(OnResult<JsonObject> listener) {
            new ReferAFriendCoupon(listener).sendRequest();
        }

        public void unusedReferrals(OnResult<JsonObject> listener) {
            new UnusedReferrals(listener).sendRequest();
        }

        /**
         * The public order is (json, id, listener), but the EditSportActivity constructor takes id
         * first; the forwarding reorders them.
         */
        public void editSportActivity(JsonObject json, String id, OnResult<JsonObject> listener) {
            new EditSportActivity(id, json, listener).sendRequest();
        }

        public void deleteSportActivity(String id, OnResult<JsonObject> listener) {
            new DeleteSportActivity(id, listener).sendRequest();
        }

        /**
         * The type and the date_hydration timestamp together identify the entry to delete.
         */
        public void deleteExtraHydration(String type, long date_hydration, OnResult<JsonObject> listener) {
            new DeleteExtraHydration(type, date_hydration, listener).sendRequest();
        }

        /**
         * Uses the DeleteSportActivity constructor that takes no id; the single-delete method
         * above uses the same class with an id.
         */
        public void deleteAllSportActivities(OnResult<JsonObject> listener) {
            new DeleteSportActivity(listener).sendRequest();
        }

        public void userFcmToken(String token, OnResult<JsonObject> listener) {
            new UserFcmToken(token, listener).sendRequest();
        }

        public void getRedirectLinkURL(String service, OnResult<JsonObject> listener) {
            new GetRedirectLinkURL(service, listener).sendRequest();
        }

        public void sendChat(JsonObject json, OnResult<JsonObject> listener) {
            new SendChat(json, listener).sendRequest();
        }

        public void reminderTopic(JsonObject json, OnResult<JsonObject> listener) {
            new ReminderTopic(json, listener).sendRequest();
        }

        public void updateChatStatus(JsonObject json, OnResult<JsonObject> listener) {
            new UpdateChatStatus(json, listener).sendRequest();
        }

        public void updateUserProfile(JsonObject json, OnResult<JsonObject> listener) {
            new UpdateUserProfile(json, listener).sendRequest();
        }

        public void exchangeToken(JsonObject json, OnResult<JsonObject> listener) {
            new ExchangeToken(json, listener).sendRequest();
        }

        /**
         * The four OAuth-style strings are forwarded in order to AppToAppLogin with no local
         * checks.
         */
        public void appToAppLogin(String client_id, String client_secret, String redirect_uri, String scopes, OnResult<JsonObject> listener) {
            new AppToAppLogin(client_id, client_secret, redirect_uri, scopes, listener).sendRequest();
        }

        /**
         * Overload of updateUserProfile that first turns the builder into JSON, then sends the
         * same request type as the JsonObject version.
         */
        public void updateUserProfile(AnalyticsEvent.Builder builder, OnResult<JsonObject> listener) {
            new UpdateUserProfile(builder.toJson(), listener).sendRequest();
        }

        /**
         * The image calls use OnResultData with Bitmap and Uri type parameters instead of
         * OnResult<JsonObject>, so callers implement a different listener type.
         */
        public void downloadImage(OnResultData<Bitmap, Uri> listener) {
            new DownloadImage(listener).sendRequest();
        }

        public void uploadImage(Uri fileUri, OnResultData<Bitmap, Uri> listener) {
            new UploadImage(fileUri, listener).sendRequest();
        }

        public void buildUserHydrationProfile(OnResult<JsonObject> listener) {
            new BuildUserHydrationProfile(listener).sendRequest();
        }

        /**
         * limit, before and after are forwarded as given; either string may be whatever the caller
         * passes.
         */
        public void getFeed(int limit, String before, String after, OnResult<JsonObject> listener) {
            new GetFeed(limit, before, after, listener).sendRequest();
        }

        public void recoverUserData(OnResult<JsonObject> listener) {
            new RecoverUserData(listener).sendRequest();
        }


        /**
         * The offline branch only reports "No internet connection" with code 10 to a non-null
         * listener. No server call is made and local data is not reset, so the user stays signed
         * in locally.
         */
        public void appLogout(OnResult<JsonObject> listener) {
            if (!NetworkUtil.isNetworkAvailable(ModuleApp.getContext())) {
                if(listener != null)
                    listener.onError("No internet connection", 10);
            }
            else {
                // Both outcomes of the ID-token request go on to startLogout, so a failed token
                // fetch never stops the logout; the token result itself is not read here.
                OnResult<JsonObject> listennerFirebase = new OnResult<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject body, String message, int code) {
                        startLogout(listener);
                    }

                    @Override
                    public void onError(String errorMessage, int errorCode) {
                        startLogout(listener);
                    }
                };
                // "appLogout" is passed to the token request as a label naming the operation that
                // asked for it.
                GetIdTokenFirebase getIdTokenFirebase = new GetIdTokenFirebase(listennerFirebase, "appLogout");
                getIdTokenFirebase.sendRequest();
            }
        }

        /**
         * Both outcomes of AppLogout run the same local cleanup, resetting data and stopping the
         * forced connection, before the caller is told. A server-side logout failure still signs
         * the user out locally, and the listener's error callback receives the server's message
         * and code unchanged.
         */
        private void startLogout(OnResult<JsonObject> listener) {
            OnResult<JsonObject> listennerForLogoutResult = new OnResult<JsonObject>() {
                @Override
                public void onSuccess(JsonObject body, String message, int code) {
                    // restAllData does part of its work at once and defers the database and
                    // preference wipe until the failed-request queue is empty, so that wipe may
                    // not have happened yet when the listener below runs.
                    new Settings().restAllData();
                    SingletonHandleConnection.getInstance().stopForceConnection();
                    if(listener != null)
                        listener.onSuccess(body, message, code);
                }

                @Override
                public void onError(String errorMessage, int errorCode) {
                    new Settings().restAllData();
                    SingletonHandleConnection.getInstance().stopForceConnection();
                    if(listener != null)
                        listener.onError(errorMessage, errorCode );
                }
            };
            AppLogout appLogout = new AppLogout(listennerForLogoutResult);
            appLogout.sendRequest();
        }

        public void restoreUserData(OnResult<JsonObject> listener) {
            new RestoreUserData(listener).sendRequest();
        }

        /**
         * maxRecords, maxPages and startTimestamp are forwarded unchanged; bounding the restore is
         * left to the request class.
         */
        public void restoreSportUserData(OnResult<JsonObject> listener, int maxRecords, int maxPages, long startTimestamp) {
            new RestoreSportUserData(listener, maxRecords, maxPages, startTimestamp).sendRequest();
        }

        public void restoreEmailData(OnResult<JsonObject> listener) {
            new RestoreEmailData(listener).sendRequest();
        }

        /**
         * id_firmware and firmware_app_type together select the firmware to fetch.
         */
        public void getCapFirmwareByID(OnResult<JsonObject> listener, int id_firmware, String firmware_app_type) {
            new GetCapFirmwareByID(listener, id_firmware, firmware_app_type).sendRequest();
        }

        /**
         * Four getCapVersionsSupportedNewest overloads exist. This one takes versions and MAC
         * explicitly; the others read them from preferences, take a CapType instead of a MAC, or
         * send no device identifier.
         */
        public void getCapVersionsSupportedNewest(String software_version, String hardware_version, String macID, OnResult<JsonObject> listener) {
            new GetCapVersionsSupportedNewest(listener, software_version, hardware_version, macID).sendRequest();
        }

        /**
         * Software and hardware versions come from preferences, and the MAC is the first entry of
         * the stored address list.
         */
        public void getCapVersionsSupportedNewest(OnResult<JsonObject> listener) {
            String software_version = SharedPrefsModuleHelper.getInstance().getVersionDevice();
            String hardware_version = SharedPrefsModuleHelper.getInstance().getHardwareVersionDevice();
            String macID;
            try {
                // If the stored list is empty or missing, get(0) throws. Any exception here
                // becomes the error "There is no cap connected" with code -1, and no request is
                // sent.
                macID = SharedPrefsModuleHelper.getInstance().getMacAddress().get(0);
            }
            catch (Exception e) {
                e.getStackTrace();
                e.getMessage();
                listener.onError("There is no cap connected", -1);
                return;
            }

            new GetCapVersionsSupportedNewest(listener, software_version, hardware_version, macID).sendRequest();
        }

        /**
         * Variant keyed by GetCapVersionsSupportedNewest.CapType instead of a MAC address; the
         * versions still come from the caller.
         */
        public void getCapVersionsSupportedNewest(OnResult<JsonObject> listener, String software_version, String hardware_version, GetCapVersionsSupportedNewest.CapType capType) {
            new GetCapVersionsSupportedNewest(listener, software_version, hardware_version, capType).sendRequest();
        }

        public void getCapVersionsSupportedNewest(String software_version, String hardware_version, OnResult<JsonObject> listener) {
            new GetCapVersionsSupportedNewest(listener, software_version, hardware_version).sendRequest();
        }

        /**
         * The macID is forwarded as given and is not compared with the stored MAC list.
         */
        public void getFactoryTestResults(OnResult<JsonObject> listener, String macID) {
            new GetFactoryTestResults(listener,
                    macID).sendRequest();
        }

        /**
         * Plain pass-through; nothing from preferences is added before sending.
         */
        public void startApp(OnResult<JsonObject> listener) {
            new StartApp(listener).sendRequest();
        }
    }

    /**
     * Public methods that relate to user settings
     */
    public static class Settings {

        /**
         * Order matters. The hydration repository is re-initialised and push is turned off first.
         * Local reminders are cleared only when a reminder class is configured. Queued failed
         * requests are then flushed, and only when the pending count reaches zero are the
         * failed-request table, hydration data and preferences deleted, so queued requests go out
         * before stored data is cleared.
         */
        public void restAllData() {
            com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationRepo.getInstance().init();
            setFCMNotificationDisable();
            // The configuration is read from ConfigurationApp here, while ChatManager reads it
            // through SharedPrefsModuleHelper. Without a configured reminder class,
            // ReminderManager is not touched.
            if(ConfigurationApp.getInstance().getConfig().getNameClassWIOReminder() != null)
                com.velmerex.water_io_sdk.reminder_local_push.utilities.ReminderManager.getInstance().notification().removeAllReminder();

            //deleting all failings requests
            try {
                FailRequestRepository failRequestRepository = new FailRequestRepository(ModuleApp.getContext());

                // The observer is attached only after sendAllFailRequest calls back, so the count
                // it watches reflects the queue after sending has begun.
                failRequestRepository.sendAllFailRequest(() -> {
                    // observeForever is used because there is no lifecycle owner here. The
                    // observer stays attached until it removes itself when the count first drops
                    // to zero or below, so the final deletions run only once per observer.
                    failRequestRepository.getSizeLogsLivedata().observeForever(new Observer<Long>() {
                        @Override
                        public void onChanged(Long count) {
                            Log.v("logout", "onChanged logs left " + count);
                            // A non-zero count only logs the remaining number; the wipe waits for
                            // a later change, so if the queue never empties, the preferences are
                            // never cleared by this path.
                            if (count <= 0) {
                                failRequestRepository.getSizeLogsLivedata().removeObserver(this);
                                Log.v("logout", "onChanged finish");
                                failRequestRepository.deleteAllFailRequest();
                                HydrationRepo.getInstance().deleteAll();
                                SharedPrefsModuleHelper.getInstance().restAllData();
                            }
                        }
                    });
                });
            } catch (Exception e) {
                e.getStackTrace();
                Log.v("logout", e.getMessage());

            }
        }

        /**
         * Returns the stored ID; ChatManager below treats -1 as "not logged in".
         */
        public int getUserId() {
            return SharedPrefsModuleHelper.getInstance().getUserId();
        }

        /**
         * initPush runs before each push operation, so this can be called without any earlier
         * setup. The stored flag is set to false before unsubscribing, so the preference reads
         * disabled even if unsubscribing fails.
         */
        public void setFCMNotificationDisable() {
            PushManagerRepo.getInstance().initPush(ModuleApp.getContext());
            SharedPrefsModuleHelper.getInstance().setFCMEnable(false);
            PushManagerRepo.getInstance().unSubscribeToPushService();
        }

        /**
         * Dispatches on the flag to the enable or disable method; each of those also calls
         * initPush, so push is set up whichever branch is taken.
         */
        public void setFCMNotification(boolean isEnable) {
            PushManagerRepo.getInstance().initPush(ModuleApp.getContext());
            if(isEnable) {
                setFCMNotificationEnable();
            }
            else {
                setFCMNotificationDisable();
            }
        }

        /**
         * The callback is handed to the UnauthorizedStatus singleton and is therefore shared by
         * every request that consults it, not tied to this Settings instance.
         */
        public void setListener401API(Callback401 callback401) {
            UnauthorizedStatus.getInstance().setListener401API(callback401);
        }


        /**
         * @param trigger - the reason for sending the message!
         */
        public void reportAttributes(TriggerReport trigger, AttributesSDK.ICallbackAttributes referOfferCallback) {
            GetIPAddress ipAddress = new GetIPAddress(data -> {
                new MessagingAttributes(data, trigger, referOfferCallback).sentMessage();
                uploadFile();
            });
            ipAddress.execute();
        }

        /**
         * @param trigger is the trigger id
         */
        public void reportAttributes(TriggerReport trigger) {
            // Same flow as the overload above, without a referral-offer callback.
            GetIPAddress ipAddress = new GetIPAddress(data -> {
                new MessagingAttributes(data, trigger).sentMessage();
                uploadFile();
            });
            ipAddress.execute();
        }


        private void uploadFile() {
            // The test flag is true only when the stored app token ends with "-access"; for
            // example "abc-access" gives true and "abc" gives false.
            boolean test = SharedPrefsModuleHelper.getInstance().getAppToken().endsWith("-access");
            // The completion callback is empty, so nothing here reacts when the upload finishes.
            new FileUpload(test, () -> {
            }).execute();
        }

        /**
         * Delegates to ModuleApp.sendAllFailRequest; unlike restAllData, it does not wait for the
         * queue to empty or delete anything afterwards.
         */
        public void resendFailedRequest() {
            ModuleApp.sendAllFailRequest();
        }

        /**
         * Mirror of the disable path: push is set up, the stored flag is set to true, then the
         * subscription is made.
         */
        public void setFCMNotificationEnable() {
            PushManagerRepo.getInstance().initPush(ModuleApp.getContext());
            SharedPrefsModuleHelper.getInstance().setFCMEnable(true);
            PushManagerRepo.getInstance().subscribeToPushService();
        }

        public Uri getImageUriPath() {
            String path = SharedPrefsModuleHelper.getInstance().getImageUriPath();
            // A missing stored path returns null instead of being passed to Uri.parse.
            if(path == null) return null;
            return Uri.parse(path);
        }

        public String getAppType() {
            return SharedPrefsModuleHelper.getInstance().getAppType();
        }
    }

    /**
     * Public methods that relate to analytics
     */
    public static class Analytics {
        /**
         * Every analytics method builds its event at call time with System.currentTimeMillis(), so
         * the timestamp is the moment of reporting, not when the event happened. The third
         * argument is usually the event type from the log or builder.
         */
        public void userLog(AnalyticsLog log) {
            new UserLog(log.toJson(), System.currentTimeMillis(), log.getEventType()).sendRequest();
        }

        public void userLog(AnalyticsEvent.Builder builder) {
            new UserLog(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        /**
         * The JSON must contain a string event_type member. When it is absent, JsonObject.get
         * returns null and the getAsString call throws before any request is built. feedAnalytics
         * and executiveSummary have the same rule.
         */
        public void userLog(JsonObject json) {
            new UserLog(json, System.currentTimeMillis(), json.get("event_type").getAsString()).sendRequest();
        }

        public void feedAnalytics(JsonObject json) {
            new FeedAnalytics(json, System.currentTimeMillis(), json.get("event_type").getAsString()).sendRequest();
        }

        /**
         * Builder-based reports like this one take the event type from the builder; a builder
         * without one passes null through unchanged, except in notifications below.
         */
        public void userConsent(AnalyticsEvent.Builder builder) {
            new UserConsent(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        public void capConnection(AnalyticsEvent.Builder builder) {
            new CapConnection(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        /**
         * The event type is fixed to "test_result" whatever the JSON contains; support and
         * userHydration also use fixed strings.
         */
        public void testResult(JsonObject json) {
            new TestResult(json, System.currentTimeMillis(), "test_result").sendRequest();
        }

        public void notifications(AnalyticsEvent.Builder builder) {
            // When the builder has no event type, its message type is used instead, so
            // notification events still carry a type label.
            new Notifications(builder.toJson(), System.currentTimeMillis(), builder.getEventType() == null ? builder.getMessageType() : builder.getEventType()).sendRequest();
        }

        public void singleBottleMeasurement(AnalyticsEvent.Builder builder) {
            new SingleBottleMeasurement(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        /**
         * Two support overloads, one for plain text and one for a JSON payload; both use the fixed
         * type "support".
         */
        public void support(String message) {
            new Support(message, System.currentTimeMillis(), "support").sendRequest();
        }

        public void support(JsonObject json) {
            new Support(json, System.currentTimeMillis(), "support").sendRequest();
        }


        /**
         * Ping takes no payload, only the timestamp, and is the only analytics call that reports
         * back through a listener.
         */
        public void sendPing(OnResult<JsonObject> listener) {
            new Ping(System.currentTimeMillis(), listener).sendRequest();
        }

        /**
         * moveToBackground is a boxed Boolean and is forwarded as is. The builder overload below
         * sends JSON with the builder's event type instead.
         */
        public void appScreens(String screenName, Boolean moveToBackground) {
            new AppScreens(screenName, System.currentTimeMillis(), moveToBackground).sendRequest();
        }

        public void appScreens(AnalyticsEvent.Builder builder) {
            new AppScreens(builder.toJson(),System.currentTimeMillis(),builder.getEventType()).sendRequest();
        }

        public void batteryPower(AnalyticsEvent.Builder builder) {
            new BatteryPower(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        public void userLocation(AnalyticsEvent.Builder builder) {
            new UserLocation(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        public void userHydration(AnalyticsEvent.Builder builder) {
            // The builder's own event type is ignored here, and every hydration event is labelled
            // "hydrated".
            new UserHydration(builder.toJson(), System.currentTimeMillis(), "hydrated").sendRequest();
        }

        public void userNotifications(AnalyticsEvent.Builder builder) {
            new UserNotifications(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        public void userRefill(AnalyticsEvent.Builder builder) {
            new UserRefill(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        public void userUsage(AnalyticsEvent.Builder builder) {
            new UserUsage(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        public void userRemind(AnalyticsEvent.Builder builder) {
            new UserRemind(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        public void executiveSummary(JsonObject log) {
            // Same event_type rule as userLog(JsonObject): the member must be present or the call
            // throws before sending.
            new ExecutiveSummary(log, System.currentTimeMillis(), log.get("event_type").getAsString()).sendRequest();
        }

        public void trackerData(AnalyticsEvent.Builder builder) {
            new TrackerData(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        public void trackerCheck(AnalyticsEvent.Builder builder) {
            new TrackerCheck(builder.toJson(), System.currentTimeMillis(), builder.getEventType()).sendRequest();
        }

        public void genericAnalyticsReport(JsonObject json, String rootPath) {
            // rootPath takes the place the other methods use for the event type, so the caller
            // chooses where the report is filed.
            new GenericAnalyticsReport(json, System.currentTimeMillis(), rootPath).sendRequest();
        }
    }

    /**
     * Public methods that relate to chat manager
     */
    public static class ChatManager {
        /**
         * Runs two checks in order and fails fast. First, a push implementation class must be
         * named in the SDK configuration stored in preferences. Second, a user ID other than -1
         * must be stored. Each failure is first written to the SDK log table as ERROR_GENERAL and
         * then thrown as IllegalStateException, so callers never receive null. Because
         * configuration is checked first, a missing configuration is reported even when no user is
         * logged in.
         */
        public WIOChatManager getInstance() {
            if (SharedPrefsModuleHelper.getInstance().getConfigurationSDK().getNameClassWIOPushImpl() == null) {
                SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Illegal state exception" , "" , "function name 'ChatManager'", "Must add WIOPushImpl in config settings");
                new SDKLogsRepository().insert(sdkLog);
                throw new IllegalStateException("Must add WIOPushImpl in config settings");
            }
            if (SharedPrefsModuleHelper.getInstance().getUserId() == -1) {
                SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Illegal state exception" , "" , "function name 'ChatManager'", "Must register or login before");
                new SDKLogsRepository().insert(sdkLog);
                throw new IllegalStateException("Must register or login before");
            }
            // Returns the shared WIOChatManager instance, so every ChatManager object hands out
            // the same manager.
            return WIOChatManager.getInstance();
        }
    }
}
