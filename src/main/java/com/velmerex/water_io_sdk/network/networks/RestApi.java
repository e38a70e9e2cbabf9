/*
 * Builds and holds the HTTP clients the SDK uses to reach its backend services, each as a lazily
 * created singleton whose constructor reads its base URL from the stored base configuration.
 * ApiWaterV2 and ApiFirebase wrap Retrofit services created from WaterIOApi and FirebaseApi. Their
 * public methods forward the arguments, sometimes reordered or converted, and return an unexecuted
 * Call that the caller must execute or enqueue. Each of these two keeps one service instance that
 * only refreshURL replaces, so after the stored base configuration changes, refreshURL has to run
 * before later calls reach the new host. DownloadFile fetches a file relative to a storage base
 * URL, streams the body into the app cache directory and reports the outcome through an
 * INetworkCallback. Each refreshURL also records the base URL it chose as a NETWORK_FLOW entry in
 * the SDK log repository.
 */
package com.velmerex.water_io_sdk.network.networks;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.ota_impl.interfaces.INetworkCallback;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetNotificationData;
import com.velmerex.water_io_sdk.network.interfaces.FirebaseApi;
import com.velmerex.water_io_sdk.network.interfaces.WaterIOApi;
import com.velmerex.water_io_sdk.network.interfaces.WaterIODownload;
import com.velmerex.water_io_sdk.network.utilities.HandleProgressGetFireToken;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts only as a container: the nested static classes hold all the state, and each one is created
 * and used independently of the others.
 */
public class RestApi {
    /**
     * Client for the main server. Every call method delegates to mApiService, so that field must
     * have been built before any call method runs; the private constructor ensures this by calling
     * refreshURL.
     */
    public static class ApiWaterV2{
        /**
         * Retrofit proxy for WaterIOApi, replaced as a whole by each refreshURL. Call objects
         * created before a refresh keep the proxy and base URL they were made with.
         */
        private WaterIOApi mApiService;
        private static ApiWaterV2 ourInstance;


        /**
         * The first call creates the instance, which runs refreshURL and reads the stored base
         * configuration, so that configuration has to be available by then. Later calls return the
         * same object without reading the configuration again.
         */
        public static ApiWaterV2 getService() {
            if (ourInstance == null) {
                        ourInstance = new ApiWaterV2();
                    }
            return ourInstance;
        }

        /**
         * Passes ApiWaterV2 as the trigger text, so the log entry written during construction can
         * be told apart from entries written by later explicit refreshes.
         */
        private ApiWaterV2() {
            refreshURL("ApiWaterV2");
        }

        /**
         * Rebuilds the HTTP client, the JSON converter and the Retrofit service from the server
         * URL stored at this moment, then swaps them in. The res argument is only copied into the
         * log entry as its last field, which lets a caller record what triggered the refresh.
         */
        public void refreshURL(String res){
            // The whole call, including any retries and redirects, is capped at two minutes.
            // Connecting may take up to 60 seconds, and each single read or write may stall for up
            // to 30 seconds. Every WaterIOApi request also passes through
            // UserImpacxAgentInterceptor.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .callTimeout(2,TimeUnit.MINUTES)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new UserImpacxAgentInterceptor()).build();


            // Lenient mode lets Gson accept slightly malformed JSON, such as unquoted names or
            // single-quoted strings. Without it, such a response would fail the call with a parse
            // error.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            // Read fresh on every refresh. Retrofit's baseUrl rejects a null value, and it rejects
            // a URL whose path does not end in a slash, so a bad stored value makes this method
            // throw instead of installing a new service.
            String baseURL = SharedPrefsModuleHelper.getInstance().getBaseConfiguration().getUrl_server();
            // The converter built with the lenient Gson above turns JsonObject request bodies into
            // JSON and decodes responses into the JsonObject results that the methods below
            // return.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();

            // Assigned only after the Retrofit build succeeded. If a later refresh throws before
            // this line, the previous service stays in place. If the constructor throws,
            // getService leaves ourInstance null.
            mApiService = retrofit.create(WaterIOApi.class);

            // Log the baseURL
            SDKLog sdkLog0 = new SDKLog(
                    LogsType.NETWORK_FLOW,
                    ApiWaterV2.class.getSimpleName(),
                    "refreshURL",
                    "baseURL: " + baseURL,
                    res
            );
            // Runs after mApiService has been replaced, so the logged URL is the one now in
            // effect.
            new SDKLogsRepository().insert(sdkLog0);
        }

        /**
         * This method and those below only build a Call; nothing is sent until the caller executes
         * or enqueues it. A Retrofit Call can run once, so a retry needs a new Call or a clone.
         */
        public Call<JsonObject> getConfiguration() {
            return mApiService.getConfiguration();
        }

        public Call<JsonObject> getEncouragementSentence() {
            return mApiService.getEncouragementSentence();
        }

        public Call<JsonObject> appLogin(JsonObject jsonObject){
            return mApiService.appLogin(jsonObject);
        }

        public Call<JsonObject> appExternalLogin(JsonObject jsonObject) {
            return mApiService.appExternalLogin(jsonObject);
        }

        public Call<JsonObject> internalNotification(JsonObject jsonObject) {
            return mApiService.internalNotification(jsonObject);
        }

        public Call<JsonObject> appForgotPassword(JsonObject jsonObject){
            return mApiService.appForgotPassword(jsonObject);
        }

        public Call<JsonObject> appRegister(JsonObject jsonObject){
            return mApiService.appRegister(jsonObject);
        }

        public Call<JsonObject> serverAccess() {
            return mApiService.serverAccess();
        }

        public Call<JsonObject> getTermsAndConditions(){
            return mApiService.getTermsAndConditions();
        }

        public Call<JsonObject> getSystemConfigurations(){
            return mApiService.getSystemConfigurations();
        }

        public Call<JsonObject> getPrivacyPolicy(){
            return mApiService.getPrivacyPolicy();
        }

        public Call<JsonObject> isValidApp(JsonObject jsonObject){
            return mApiService.isValidApp(jsonObject);
        }

        /**
         * Supplies the fixed platform value Android as the second argument, so callers only pass
         * the application id.
         */
        public Call<JsonObject> getAppVersionsInfoUnauthorized(int application_id) {
            return mApiService.getAppVersionsInfoUnauthorized(application_id,"Android");
        }

        public Call<JsonObject> getStoredData(JsonObject jsonObject){
            return mApiService.getStoredData(jsonObject);
        }

        public Call<JsonObject> getVitaminsList() {
            return mApiService.getVitaminsList();
        }

        public Call<JsonObject> getUserScore(){
            return mApiService.getUserScore();
        }

        public Call<JsonObject> unreceivedChatMessages() {
            return mApiService.unreceivedChatMessages();
        }

        /**
         * The fileName argument goes to the interface separately. The multipart part carries
         * file.getName() as its filename, so the two names can differ.
         */
        public Call<ResponseBody> uploadLogFile(String fileName, File file) {
            // The null media type leaves the part without its own Content-Type. The file is read
            // when the request body is written, so it has to stay on disk until the call has run.
            RequestBody requestFile =
                    RequestBody.create(
                            null,
                            file
                    );
            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            return mApiService.uploadLogFile(fileName, body);
        }

        public Call<JsonObject> creatingNewLeaderboardGroup(JsonObject jsonObject) {
            return mApiService.creatingNewLeaderboardGroup(jsonObject);
        }

        public Call<JsonObject> editingLeaderboardGroup(JsonObject jsonObject) {
            return mApiService.editingLeaderboardGroup(jsonObject);
        }

        public Call<JsonObject> storeDataItem(JsonObject jsonObject){
            return mApiService.storeDataItem(jsonObject);
        }

        public Call<JsonObject> uploadImage(JsonObject img_base64){
            return mApiService.uploadImage(img_base64);
        }

        public Call<JsonObject> downloadImage(){
            return mApiService.downloadImage();
        }

        public Call<JsonObject> buildUserHydrationProfile(){
            return mApiService.buildUserHydrationProfile();
        }

        public Call<JsonObject> newPushFormat() {
            return mApiService.newPushFormat();
        }

        public Call<JsonObject> updateUserProfile(JsonObject jsonObject){
            return mApiService.updateUserProfile(jsonObject);
        }

        public Call<JsonObject> recoverUserData(){
            return mApiService.recoverUserData();
        }

        public Call<JsonObject> appLogout(){
            return mApiService.appLogout();
        }

        public Call<JsonObject> restoreUserData(){
            return mApiService.restoreUserData();
        }

        public Call<JsonObject> restoreSportUserData(int page_size, int page_index, long minTimestamp){
            return mApiService.restoreSportUserData(page_size, page_index, minTimestamp);
        }

        public Call<JsonObject> restoreEmailData(){
            return mApiService.restoreEmailData();
        }

        public Call<JsonObject> sendChat(JsonObject jsonObject){
            return mApiService.sendChat(jsonObject);
        }

        public Call<JsonObject> reminderTopic(JsonObject jsonObject){
            return mApiService.reminderTopic(jsonObject);
        }

        /**
         * Besides building the request, this sets the shared HandleProgressGetFireToken flag to
         * true before anything is sent. The flag is therefore true even if the returned Call is
         * never executed, and nothing in this method clears it.
         */
        public Call<JsonObject> getIdToken() {
            HandleProgressGetFireToken.getInstance().setIsInProgress(true);
            return mApiService.getIdToken();
        }

        public Call<JsonObject> getCapFirmwareByID(int cap_version_id){
            return mApiService.getCapFirmwareByID(cap_version_id);
        }

        /**
         * The interface receives version, device_id and hardware_version in that order, which is
         * not this method's own parameter order, so hardware_version is the second argument here
         * but the third one passed on.
         */
        public Call<JsonObject> getCapVersionsSupportedNewest(String version, String hardware_version, String device_id){
            return mApiService.getCapVersionsSupportedNewest(version, device_id, hardware_version);
        }

        /**
         * Overload without a version. It forwards hardware_version and device_id in the same order
         * it receives them.
         */
        public Call<JsonObject> getCapVersionsSupportedNewest(String hardware_version, String device_id){
            return mApiService.getCapVersionsSupportedNewest(hardware_version, device_id);
        }

        public Call<JsonObject> getCapVersionsSupportedNewestByType(String hardware_version, String device_id, String type) {
            return mApiService.getCapVersionsSupportedNewestByType(hardware_version, device_id, type);
        }

        public Call<JsonObject> getFactoryTestResults(String mac_address){
            return mApiService.getFactoryTestResults(mac_address);
        }

        public Call<JsonObject> startApp(JsonObject jsonObject){
            return mApiService.startApp(jsonObject);
        }

        public Call<JsonObject> alexaSettingsPost(JsonObject jsonObject){
            return mApiService.alexaSettingsPost(jsonObject);
        }

        public Call<JsonObject> alexaSettingsGet(){
            return mApiService.alexaSettingsGet();
        }

        public Call<String> amazonDRS(String url){
            return mApiService.amazonDRS(url);
        }

        public Call<JsonObject> updateChatStatus(JsonObject jsonObject){
            return mApiService.updateChatStatus(jsonObject);
        }

        public Call<JsonObject> updateLogin(JsonObject jsonObject){
            return mApiService.updateLogin(jsonObject);
        }

        public Call<JsonObject> getCalibrationBottlesList() {
            return mApiService.getCalibrationBottlesList();
        }

        public Call<JsonObject> getCityAutoComplete(String input, String sessiontoken) {
            return mApiService.getCityAutoComplete(input, sessiontoken);
        }

        public Call<JsonObject> getCalibrationList(String calibration_bottle) {
            return mApiService.getCalibrationList(calibration_bottle);
        }

        public Call<JsonObject> isValidAppAuthorized(String version){
            return mApiService.isValidAppAuthorized(version);
        }

        public Call<JsonObject> getCalendarDailyGoal(String date, String user_timezone_offset){
            return mApiService.getCalendarDailyGoal(date, user_timezone_offset);
        }

        public Call<JsonObject> getDailyHydration(String date, String user_timezone_offset) {
            return mApiService.getDailyHydration(date, user_timezone_offset);
        }

        /**
         * Both values are converted to text before sending. For example, is_manual true and
         * explicitGoal 1500 go out as the strings true and 1500.
         */
        public Call<JsonObject> manualDailyGoal(boolean is_manual, int explicitGoal) {
            return mApiService.manualDailyGoal(String.valueOf(is_manual), String.valueOf(explicitGoal));
        }

        /**
         * Sends the same two values as manualDailyGoal, but as a JSON body with typed fields. The
         * example above becomes {"is_manual":true,"goal":1500}.
         */
        public Call<JsonObject> manualDailyGoalPlaster(boolean is_manual, int explicitGoal) {
            JsonObject input = new JsonObject();
            input.addProperty("is_manual", is_manual);
            input.addProperty("goal", explicitGoal);
            return mApiService.manualDailyGoalPlaster(input);
        }

        //? Notification Reminder
        public Call<JsonObject> notificationReminder(String enable, String day_hours_active) {
            return mApiService.notificationReminder(enable, day_hours_active);
        }

        public Call<JsonObject> timeRangeHydrationDay(String start, String end) {
            return mApiService.timeRangeHydrationDay(start, end);
        }

        public Call<JsonObject> getFactoryConfig(){
            return mApiService.getFactoryConfig();
        }

        public Call<JsonObject> getBadges(){
            return mApiService.getBadges();
        }

        public Call<JsonObject> getStreamGenerateToken() {
            return mApiService.getStreamGenerateToken();
        }

        public Call<JsonObject> unusedReferrals() {
            return mApiService.unusedReferrals();
        }

        public Call<JsonObject> getUserExtendedInfo(JsonObject jsonObject) {
            return mApiService.getUserExtendedInfo(jsonObject);
        }

        public Call<JsonObject> getUserTotalGoalDays() {
            return mApiService.getUserTotalGoalDays();
        }

        public Call<JsonObject> getCapLastLocation() {
            return mApiService.getCapLastLocation();
        }

        public Call<JsonObject> getLeaderboardGroupsID() {
            return mApiService.getLeaderboardGroupsID();
        }

        public Call<JsonObject> getHolidays(String is_holiday_json) {
            return mApiService.getHolidays(is_holiday_json);
        }

        public Call<JsonObject> leaderboard(String ts, String gender, String age, String group_id) {
            return mApiService.leaderboard(ts, gender, age, group_id);
        }

        public Call<JsonObject> getAppVersionsInfo() {
            return mApiService.getAppVersionsInfo();
        }

        public Call<JsonObject> disconnectHealthService(String healthService) {
            return mApiService.disconnectHealthService(healthService);
        }

        public Call<JsonObject> getWeatherCity(
                String lat,
                String lng
        ) {
            return mApiService.getWeatherCity(lat, lng);
        }

        public Call<JsonObject> getWeatherCity(String placeId) {
            return mApiService.getWeatherCity(placeId);
        }

        public Call<JsonObject> disconnectWeatherCity() {
            return mApiService.disconnectWeatherCity();
        }

        public Call<JsonObject> deleteAccount() {
            return mApiService.deleteAccount();
        }

        public Call<JsonObject> getServicesHealthStatus() {
            return mApiService.getServicesHealthStatus();
        }

        public Call<JsonObject> getHydrationDailyGoals() {
            return mApiService.getHydrationDailyGoals();
        }

        public Call<JsonObject> getHydrationDailyGoalDetails(String selectedDate, String user_timezone_offset) {
            return mApiService.getHydrationDailyGoalDetails(selectedDate, user_timezone_offset);
        }

        public Call<JsonObject> getLeaderboardGroupInfo(String groupID) {
            return mApiService.getLeaderboardGroupInfo(groupID);
        }

        public Call<JsonObject> addSportActivity(JsonObject jsonObject) {
            return mApiService.addSportActivity(jsonObject);
        }

        public Call<JsonObject> addExtraHydration(JsonObject jsonObject) {
            return mApiService.addExtraHydration(jsonObject);
        }

        public Call<JsonObject> joinToLeaderboardGroup(JsonObject jsonObject) {
            return mApiService.joinToLeaderboardGroup(jsonObject);
        }

        public Call<JsonObject> removeUserFromLeaderboardGroup(Integer user_id_to_remove, String admin_token) {
            return mApiService.removeUserFromLeaderboardGroup(user_id_to_remove, admin_token);
        }

        public Call<JsonObject> addMultiExtraHydration(JsonObject jsonObject) {
            return mApiService.addMultiExtraHydration(jsonObject);
        }

        public Call<JsonObject> creditCoupon(JsonObject jsonObject) {
            return mApiService.creditCoupon(jsonObject);
        }

        public Call<JsonObject> referAFriendCoupon() {
            return mApiService.referAFriendCoupon();
        }

        /**
         * Reverses the argument order on the way through: the interface takes workout_id first and
         * the JSON body second.
         */
        public Call<JsonObject> editSportActivity(JsonObject jsonObject, String workout_id) {
            return mApiService.editSportActivity(workout_id, jsonObject);
        }

        public Call<JsonObject> deleteSportActivity(String workout_id) {
            return mApiService.deleteSportActivity(workout_id);
        }

        /**
         * Also reorders the arguments: the timestamp goes first and deletionType second in the
         * interface call.
         */
        public Call<JsonObject> deleteExtraHydration(String deletionType, long timestamp) {
            return mApiService.deleteExtraHydration(timestamp, deletionType);
        }

        public Call<JsonObject> deleteSportActivity() {
            return mApiService.deleteSportActivity();
        }

        /**
         * Reads the stored server URL at call time rather than using the one mApiService was built
         * with. After a configuration change without refreshURL, the two can name different hosts.
         */
        public Call<JsonObject> getRedirectLinkURL(String endPath) {
            String baseURL = SharedPrefsModuleHelper.getInstance().getBaseConfiguration().getUrl_server();
            // Keeps everything before the first occurrence of the text api anywhere in the URL,
            // then appends a slash and endPath. When api does not occur, split returns the whole
            // URL as the first element, so the whole URL is kept.
            String path = baseURL.split("api")[0] + "/" + endPath;
            return mApiService.getRedirectLinkURL(path);
        }

        public Call<JsonObject> userConfig(JsonObject jsonObject) {
            return mApiService.userConfig(jsonObject);
        }

        public Call<JsonObject> getNotificationData(int pageSize, int pageIndex) {
            return mApiService.getNotificationData(pageSize, pageIndex);
        }

        public Call<JsonObject> getNotificationDataWithSilent(int pageSize, int pageIndex, boolean isIncludeSilent) {
            return mApiService.getNotificationDataWithSilent(pageSize, pageIndex, isIncludeSilent);
        }

        /**
         * name() sends the enum constant's declared name, so renaming a constant changes what the
         * server receives. A null messageType throws NullPointerException before any Call is
         * built, and the same holds for the other variants below that take a MessageType.
         */
        public Call<JsonObject> getNotificationDataWithFilterByType(int pageSize, int pageIndex, GetNotificationData.MessageType messageType) {
            return mApiService.getNotificationDataWithFilterByType(pageSize, pageIndex, messageType.name());
        }

        public Call<JsonObject> getNotificationDataWithFilterByTypeWithSilent(int pageSize, int pageIndex, GetNotificationData.MessageType messageType, boolean isIncludeSilent) {
            return mApiService.getNotificationDataWithFilterByTypeWithSilent(pageSize, pageIndex, messageType.name(), isIncludeSilent);
        }

        /**
         * direction and minTimestamp are forwarded as given, without any check in this method.
         */
        public Call<JsonObject> getFeed(int pageSize, String direction, String minTimestamp) {
            return mApiService.getFeed(pageSize, direction, minTimestamp);
        }

        public Call<JsonObject> getNotificationDataWithFilterTimeAndType(int pageSize, int pageIndex, GetNotificationData.MessageType messageType, Long minTimestamp) {
            return mApiService.getNotificationDataWithFilterTimeAndType(pageSize, pageIndex, messageType.name(), minTimestamp);
        }

        public Call<JsonObject> getNotificationDataWithFilterTimeAndTypeWithSilent(int pageSize, int pageIndex, GetNotificationData.MessageType messageType, Long minTimestamp, boolean isIncludeSilent) {
            return mApiService.getNotificationDataWithFilterTimeAndTypeWithSilent(pageSize, pageIndex, messageType.name(), minTimestamp, isIncludeSilent);
        }

        public Call<JsonObject> getNotificationDataWithFilterTime(int pageSize, int pageIndex, Long minTimestamp) {
            return mApiService.getNotificationDataWithFilterTime(pageSize, pageIndex, minTimestamp);
        }

        public Call<JsonObject> getNotificationDataWithFilterTimeWithSilent(int pageSize, int pageIndex, Long minTimestamp, boolean isIncludeSilent) {
            return mApiService.getNotificationDataWithFilterTimeWithSilent(pageSize, pageIndex, minTimestamp, isIncludeSilent);
        }

        public Call<JsonObject> userFcmToken(String fcm_token) {
            return mApiService.userFcmToken(fcm_token);
        }

        public Call<JsonObject> getTutorialLinks() {
            return mApiService.getTutorialLinks();
        }

        public Call<JsonObject> getLogicHydration() {
            return mApiService.getLogicHydration();
        }

        public Call<JsonObject> exchangeToken(JsonObject jsonObject) {
            return mApiService.exchangeToken(jsonObject);
        }

        /**
         * Forwards the client id, secret, redirect URI and scopes unchanged and in the same order.
         */
        public Call<JsonObject> appToAppLogin(String clientID,
                                              String clientSecret,
                                              String redirectURI,
                                              String scopes) {
            return mApiService.appToAppLogin(clientID, clientSecret, redirectURI, scopes);
        }

        public Call<JsonObject> getAppShortcutsConfig() {
            return mApiService.getAppShortcutsConfig();
        }

    }

    /**
     * A second client, built like ApiWaterV2 but against the getUrl_firebase base URL. Most call
     * methods take a user id and an authApiKey and pass them straight to FirebaseApi together with
     * the JSON body.
     */
    public static class ApiFirebase{
        /**
         * Replaced by each refreshURL, just like the ApiWaterV2 service.
         */
        private FirebaseApi mApiService;
        private static ApiFirebase ourInstance;


        /**
         * The first call creates the single instance and reads the stored getUrl_firebase value at
         * that moment. Later calls reuse it.
         */
        public static ApiFirebase getService() {
            if (ourInstance == null) {
                ourInstance = new ApiFirebase();
            }
            return ourInstance;
        }

        private ApiFirebase() {
            refreshURL();
        }

        /**
         * Unlike ApiWaterV2.refreshURL, this sets only a 40 second connect timeout, so reads,
         * writes and the overall call keep OkHttp's defaults. It also uses a default Gson
         * converter without lenient parsing, and the log entry's last field is always empty.
         */
        public void refreshURL(){
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(40, TimeUnit.SECONDS)
                    .addInterceptor(new UserAgentInterceptor())
                    .build();

            // Like the main server URL, this must be a full URL whose path ends in a slash for
            // Retrofit to accept it.
            String baseURL = SharedPrefsModuleHelper.getInstance().getBaseConfiguration().getUrl_firebase();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            mApiService = retrofit.create(FirebaseApi.class);


            // Log the baseURL
            SDKLog sdkLog0 = new SDKLog(
                    LogsType.NETWORK_FLOW,
                    ApiFirebase.class.getSimpleName(),
                    "refreshURL",
                    "baseURL: " + baseURL,
                    ""
            );
            new SDKLogsRepository().insert(sdkLog0);
        }

        /**
         * The body, the user id and the key are passed in the order the caller gives them, as in
         * most of the methods below.
         */
        public Call<JsonObject> pingFire(JsonObject jsonObject, String userID, String authApiKey) {
            return mApiService.pingFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> userLogFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.userLogFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> feedAnalyticsFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.feedAnalyticsFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> userConsentFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.userConsentFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> capConnectionFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.capConnectionFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> notificationsFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.notificationsFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> singleBottleMeasurementFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.singleBottleMeasurementFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> supportFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.supportFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> appScreensFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.appScreensFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> batteryPowerFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.batteryPowerFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> userLocationFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.userLocationFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> userHydrationFire(JsonObject jsonObject, String userID, String authApiKey) {
            // Writes the user id to logcat at error level on every call, apart from the SDK log
            // repository.
            Log.e("WIONetwork","userHydrationFire: " + userID);
            return mApiService.userHydrationFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> userNotificationsFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.userNotificationsFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> userRefillFire(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.userRefillFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> userUsageFire(JsonObject jsonObject, String userID, String authApiKey) {
            return mApiService.userUsageFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> userRemindFire(JsonObject jsonObject, String userID, String authApiKey) {
            return mApiService.userRemindFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> executiveSummaryFire(JsonObject jsonObject, String userID, String authApiKey) {
            return mApiService.executiveSummaryFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> trackerData(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.trackerDataFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> trackerCheck(JsonObject jsonObject, String userID, String authApiKey){
            return mApiService.trackerCheckFire(jsonObject, userID, authApiKey);
        }

        /**
         * Takes a root path that already contains the user id in place of a bare userID, so the
         * caller chooses the full path.
         */
        public Call<JsonObject> genericAnalyticsReport(JsonObject jsonObject, String rootPathWithUserID, String authApiKey){
            return mApiService.genericAnalyticsReport(jsonObject, rootPathWithUserID, authApiKey);
        }

        public Call<JsonObject> attributeSDKFire(JsonObject jsonObject, String userID, String authApiKey) {
            return mApiService.attributeSDKFire(jsonObject, userID, authApiKey);
        }

        public Call<JsonObject> BLE_events_SDKFire(JsonObject jsonObject, String userID, String authApiKey) {
            return mApiService.BLE_events_SDKFire(jsonObject, userID,authApiKey);
        }


        /**
         * Calls the two-argument BLE_events_SDKFire overload, which takes no user id, unlike
         * BLE_events_SDKFire above.
         */
        public Call<JsonObject> multiBLE_events_SDKFire(JsonObject jsonObject, String authApiKey){
            return mApiService.BLE_events_SDKFire(jsonObject, authApiKey);
        }

        public Call<JsonObject> errorSDKFire(JsonObject jsonObject, String userID, String authApiKey) {
            return mApiService.errorSDKFire(jsonObject, userID,authApiKey);
        }

        public Call<JsonObject> testResult(JsonObject jsonObject, String userID, String authApiKey) {
            return mApiService.testResult(jsonObject, userID, authApiKey);
        }
    }

    /**
     * Downloads a file by URL through a Retrofit instance without a JSON converter, so responses
     * stay raw ResponseBody bytes. It then writes those bytes into the cache directory.
     */
    public static class DownloadFile{
        private static DownloadFile ourInstance;

        /**
         * Final and built once in the constructor. No refresh exists here, so the storage base URL
         * is fixed for the life of the instance.
         */
        private final WaterIODownload waterIODownloadService;

        public static DownloadFile getInstance() {
            if (ourInstance == null) {
                ourInstance = new DownloadFile();
            }
            return ourInstance;
        }

        private DownloadFile() {
            // The base comes from the system property com.velmerex.water_io_sdk.url_storage when
            // it is set, otherwise from the built-in default. No client is given, so Retrofit
            // creates its own OkHttpClient with default timeouts and no interceptors.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("com.velmerex.water_io_sdk.url_storage", "https://storage.googleapis.com/cap-firmware-storage/caps-firmwares/"))
                    .build();

            waterIODownloadService =
                    retrofit.create(WaterIODownload.class);
        }

        /**
         * Returns the raw Call so the caller can execute it on a thread of its choice. The url is
         * handed to downloadFileWithDynamicUrlSync unchanged.
         */
        public Call<ResponseBody> downloadFile(String url) {
            return waterIODownloadService.downloadFileWithDynamicUrlSync(url);
        }

        /**
         * Asynchronous variant. It enqueues the call and reports through onNewestCapVersionResult:
         * true and the written file when the copy succeeds, or false, a message and a null file
         * otherwise. A null callback is accepted and simply receives nothing.
         */
        public void downloadFile(String url, INetworkCallback iNetworkCallback) {
            downloadFile(url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // isSuccessful means an HTTP status from 200 to 299. Any other status is
                    // reported as a failure without reading the body.
                    if (response.isSuccessful()) {
                        Log.d("TAG", "server contacted and has file");

                        // The url also serves as the base of the cache file name, and the type
                        // passed here is .gbl.
                        writeResponseBodyToDisk(response.body(), url,
                                ".gbl", iNetworkCallback);
                    } else {
                        // With a null callback the error is only logged below.
                        if (iNetworkCallback != null)
                            iNetworkCallback.onNewestCapVersionResult(
                                    false,
                                    "server contact failed",
                                    null
                            );

                        Log.d("TAG", "server contact failed");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // onFailure covers transport problems such as no connection, a timeout or a
                    // cancelled call. The reported message includes the throwable's text.
                    Log.e("TAG", "error downloadFile");
                    if (iNetworkCallback != null)
                        iNetworkCallback.onNewestCapVersionResult(
                                false,
                                "server failed request " + t.getMessage(),
                                null
                        );
                }
            });
        }

        /**
         * Copies the body into a cache file and reports the result through the callback. The
         * boolean it returns matches the outcome it reports.
         */
        private boolean writeResponseBodyToDisk(ResponseBody body,
                                                String file_to_download_name,
                                                String file_type,
                                                INetworkCallback iNetworkCallback) {
            try {
                // The file name is file_to_download_name, a dot, then file_type. The file goes in
                // the app cache directory, which the system may clear when storage runs low.
                File caps_firmware_download_gbl = new File(
                        ModuleApp.getContext().getCacheDir(),
                        file_to_download_name + "." + file_type
                );

                // Declared outside the inner try so that finally can close whichever streams were
                // actually opened.
                InputStream inputStream = null;
                OutputStream outputStream = null;

                try {
                    // Copies in 8192-byte chunks. For example, when every read fills the buffer, a
                    // 20000-byte body arrives as 8192, 8192 and 3616 bytes, and the progress log
                    // shows 8192, 16384 and 20000 of 20000.
                    byte[] fileReader = new byte[8192];

                    // contentLength is -1 when the response gives no length, and the log then
                    // prints -1 as the total. The value is only logged and never ends the loop.
                    long fileSize = body.contentLength();
                    long fileSizeDownloaded = 0;

                    inputStream = body.byteStream();
                    outputStream = new FileOutputStream(caps_firmware_download_gbl);

                    while (true) {
                        // read may return fewer bytes than the buffer holds, so only that many
                        // bytes are written below.
                        int read = inputStream.read(fileReader);

                        // -1 marks the end of the stream.
                        if (read == -1) break;

                        outputStream.write(fileReader, 0, read);

                        fileSizeDownloaded += read;

                        Log.d("TAG", "file download: " + fileSizeDownloaded + " of " + fileSize);
                    }


                    // Flushes the written bytes to the file before the callback receives it. The
                    // streams themselves are closed only afterwards, in finally.
                    outputStream.flush();
                    if (iNetworkCallback != null)
                        iNetworkCallback.onNewestCapVersionResult(
                                true,
                                "Success",
                                caps_firmware_download_gbl
                        );
                }
                catch (IOException e) {
                    // A read, write or file-open error reports the exception message with a null
                    // file and returns false. finally still closes the streams that were opened.
                    if (iNetworkCallback != null)
                        iNetworkCallback.onNewestCapVersionResult(
                                false,
                                e.getMessage(),
                                null
                        );
                    return false;
                }
                finally {
                    // Runs on every exit from the inner try. An IOException from either close
                    // propagates to the outer catch.
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();

                }
                return true;
            } catch (IOException e) {
                // Catches an IOException thrown while closing the streams, then reports its
                // message with a null file and returns false.
                if (iNetworkCallback != null)
                    iNetworkCallback.onNewestCapVersionResult(
                            false,
                            e.getMessage(),
                            null
                    );
                return false;
            }
        }
    }
}
