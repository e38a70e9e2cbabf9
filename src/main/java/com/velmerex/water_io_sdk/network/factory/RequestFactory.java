/*
 * Turns JSON payloads into concrete Request objects, either for new writes keyed by a FirebasePath
 * or for rebuilding requests stored as FailRequest records. The String and Object overloads funnel
 * into the JsonObject overload. An Object is serialized with Gson, the String is parsed back into
 * a JsonObject, and the result goes to the private dispatcher with id -1 and the current time. The
 * FailRequest path instead keeps the stored id, title and timestamp and handles six request names
 * directly. Every other name goes through FirebasePath.findByPath into the same dispatcher.
 * Unknown types end in IllegalStateException rather than a null result.
 */
package com.velmerex.water_io_sdk.network.factory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velmerex.water_io_sdk.network.entities.requests.Request;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.AppScreens;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.BatteryPower;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.CapConnection;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.ExecutiveSummary;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.FeedAnalytics;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.GenericAnalyticsReport;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.Notifications;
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
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.MultiBLE_Events_SDK;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.BuildUserHydrationProfile;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.SendChat;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.StartApp;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.StoreDataItem;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.UpdateChatStatus;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.UpdateUserProfile;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequest;

/**
 * Holds only static factory methods; each call builds fresh Gson or JsonParser objects and returns
 * a new Request.
 */
public class RequestFactory {

    //region GETTERS

    public static Request getRequest(FirebasePath mTypeRequest, String jsonObject, String title) {
        // A String argument reaches this overload rather than the Object one because String is the
        // more specific type. The text must hold a JSON object: the parser throws on malformed
        // input, and getAsJsonObject throws IllegalStateException for an array or a primitive.
        JsonParser parser = new JsonParser();
        JsonObject parsedJson = parser.parse(jsonObject).getAsJsonObject();
        return getRequest(mTypeRequest, parsedJson, title);
    }

    /**
     * Catch-all for entity objects. Gson serializes requestObject, and the resulting String
     * selects the String overload, so the data is serialized and then parsed again before
     * dispatch. A JsonObject argument never lands here, because the JsonObject overload is more
     * specific.
     */
    public static Request getRequest(FirebasePath mTypeRequest, Object requestObject, String title) {
        Gson gson = new Gson();
        return getRequest(mTypeRequest, gson.toJson(requestObject), title);
    }

    /**
     * Dispatcher shared by both entry paths. It picks the Request subclass from the path's title
     * and hands every subclass the same four values: id, payload, timestamp and title.
     */
    private static Request getRequest(final int idRequest, final FirebasePath mTypeRequest, final JsonObject jsonObject, final String title, final long timeStamp) {
        // Matching compares getTitle() strings, not enum identity, so the first listed constant
        // whose title equals the incoming one wins. A new path needs its own branch here, or it
        // reaches the exception below.
        if(mTypeRequest.getTitle().equals(FirebasePath.USER_CONSENT.getTitle()))
            return new UserConsent(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.USER_CAP_CONNECTION.getTitle()))
            return new CapConnection(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.USER_LOG.getTitle()))
            return new UserLog(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.FEED_ANALYTICS.getTitle()))
            return new FeedAnalytics(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.NOTIFICATIONS.getTitle()))
            return new Notifications(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.SINGLE_BOTTLE_MEASUREMENT.getTitle()))
            return new SingleBottleMeasurement(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.SUPPORT.getTitle()))
            return new Support(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.SCREEN.getTitle()))
            return new AppScreens(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.BATTERY_POWER.getTitle()))
            return new BatteryPower(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.TEST_RESULTS.getTitle()))
            return new TestResult(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.USER_LOCATION.getTitle()))
            return new UserLocation(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.USER_HYDRATION.getTitle()))
            return new UserHydration(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.USER_NOTIFICATIONS.getTitle()))
            return new UserNotifications(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.USER_REFILL.getTitle()))
            return new UserRefill(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.USER_USAGE.getTitle()))
            return new UserUsage(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.USER_REMIND.getTitle()))
            return new UserRemind(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.EXECUTIVE_SUMMARY.getTitle()))
            return new ExecutiveSummary(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.TRACKER_DATA.getTitle()))
            return new TrackerData(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.TRACKER_CHECK.getTitle()))
            return new TrackerCheck(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.GENERIC_REPORT.getTitle()))
            return new GenericAnalyticsReport(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.SDK_ERROR.getTitle()))
            return new ErrorSDK(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.SDK_BLE_EVENTS.getTitle()))
            return new MultiBLE_Events_SDK(idRequest, jsonObject, timeStamp, title);
        else if(mTypeRequest.getTitle().equals(FirebasePath.SDK_ATTRIBUTE.getTitle()))
            return new AttributesSDK(idRequest, jsonObject, timeStamp, title);

        // Reached for any FirebasePath without a branch above; the message carries its title.
        throw new IllegalStateException("Missing mTypeRequest - " + mTypeRequest.getTitle());
    }

    /**
     * Entry point for fresh requests. It passes -1 as the id and System.currentTimeMillis() as the
     * timestamp, whereas replayed FailRequest records keep their stored id and original timestamp.
     */
    public static Request getRequest(FirebasePath mTypeRequest, JsonObject jsonObject, String title) {
        return getRequest(-1, mTypeRequest, jsonObject, title, System.currentTimeMillis());
    }

    /**
     * Rebuilds a stored request: the saved JSON string becomes a JsonObject again, and the stored
     * type string chooses the class.
     */
    public static Request getRequest(FailRequest request) {
        JsonObject jsonObject = new Gson().fromJson(request.getJsonObjectAsString(), JsonObject.class);
        // Switching on a String throws NullPointerException if getTypeRequest() returns null,
        // before the default branch can raise its own exception. The six named cases build
        // authorized request types whose constructors take no title, so the stored title is
        // dropped for them.
        switch(request.getTypeRequest()) {
            case "SEND_CHAT":
                return new SendChat(request.getIdRequest(), jsonObject, request.getTimeStamp());
            case "STORE_DATA_ITEM":
                return new StoreDataItem(request.getIdRequest(), jsonObject, request.getTimeStamp());
            case "UPDATE_CHAT_STATUS":
                return new UpdateChatStatus(request.getIdRequest(), jsonObject, request.getTimeStamp());
            case "UPDATE_USER_PROFILE":
                return new UpdateUserProfile(request.getIdRequest(), jsonObject, request.getTimeStamp());
            case "START_APP":
                return new StartApp(request.getIdRequest(), jsonObject, request.getTimeStamp());
            case "BUILD_USER_HYDRATION_PROFILE":
                return new BuildUserHydrationProfile(request.getIdRequest(), jsonObject, request.getTimeStamp());
            default: {
                // Any other type string is looked up as a FirebasePath. If findByPath finds
                // nothing, IllegalStateException follows. A found path continues with the record's
                // own id, title and timestamp.
                FirebasePath mTypeRequest = FirebasePath.findByPath(request.getTypeRequest());
                if(mTypeRequest == null)
                    throw new IllegalStateException("Missing typeRequest");
                return getRequest(request.getIdRequest(), mTypeRequest, jsonObject, request.getTitle(), request.getTimeStamp());
            }
        }
    }

    //endregion
}
