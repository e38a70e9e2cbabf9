/*
 * Sends a hydration event to Firebase and writes an SDK log entry for each step: creation, every
 * response outcome, transport failure and HandlePriority error. Each entry carries timeAsString,
 * the event timestamp formatted once in the constructor, so all entries for one event can be
 * matched. The send path matches the other Firebase requests: HandlePriority gates it, a Retrofit
 * call is enqueued, a 401 re-authorizes and resends, and a 200 on a stored request removes its
 * row. Here any other code is also logged as a general failure.
 */
package com.velmerex.water_io_sdk.network.entities.requests.firebase;

import android.util.Log;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.enums.TimeFormat;
import com.velmerex.water_io_sdk.network.enums.FirebasePath;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserHydration extends FireBaseRequest {


    /**
     * Event time formatted with FULL_DATE_WITH_TIME_7; both constructors set it, and every SDKLog
     * this request writes attaches it.
     */
    private String timeAsString = "";


    public UserHydration(JsonObject jsonObject, long requestTimeStamp, String uid) {
        // addLocalTime is applied to the payload before the base class stores it, while
        // getTimestampEvent below reads the jsonObject reference passed in.
        super(addLocalTime(jsonObject), requestTimeStamp, uid);
        timeAsString = AnalyticsEventHelper.getTimeAsString(getTimestampEvent(jsonObject) , TimeFormat.FULL_DATE_WITH_TIME_7);

        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"Prepare sent UserHydration","FireBaseRequest","","",timeAsString);
        new SDKLogsRepository().insert(sdkLog);

    }

    public UserHydration(int id, JsonObject jsonObject, long requestTimeStamp, String uid) {
        // A recovered request passes its payload through unchanged, without addLocalTime, and logs
        // a distinct "Prepare recover" message.
        super(id,jsonObject, requestTimeStamp, uid);
        timeAsString = AnalyticsEventHelper.getTimeAsString(getTimestampEvent(jsonObject) , TimeFormat.FULL_DATE_WITH_TIME_7);
        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"Prepare recover sent UserHydration","FireBaseRequest","","",timeAsString);
        new SDKLogsRepository().insert(sdkLog);
    }

    @Override
    public void handleSendRequest() {
        new HandlePriority(mIdRequest,isValidCall(), mCountTimes++,new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiFirebase.getService().userHydrationFire(mJsonObject,createPutHeaderFireBase(), SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().getToken()).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        handleResponseCode(response.code(),false,response.message(),mTypeRequest,call.request().url().toString(),response.body());
                        Log.e("WIONetwork","UserHydration: "+response.code());
                        if (response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                            handleFirebaseRequestUnauthorized();
                            // The failure entry is inserted only after sendRequest returns.
                            sendRequest();
                            SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"UserHydration","FireBaseRequest","fail","FIREBASE_ERROR_UNAUTHORIZED",timeAsString);
                            new SDKLogsRepository().insert(sdkLog);
                        }

                        // HTTPS_OK && Recovery
                        else if (response.code() == HttpsURLConnection.HTTP_OK && mIdRequest != -1) {
                            // Recovery case: a stored request succeeded, so the success is logged
                            // before removeFromDB deletes its row.
                            SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"UserHydration","FireBaseRequest","recovery success","",timeAsString);
                            new SDKLogsRepository().insert(sdkLog);
                            removeFromDB();
                        }
                        // normal Sent
                        else if (response.code() == HttpsURLConnection.HTTP_OK){
                            // A 200 with mIdRequest of -1 only logs success; nothing is removed.
                            SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"UserHydration","FireBaseRequest","success","",timeAsString);
                            new SDKLogsRepository().insert(sdkLog);
                        }


                        // general fail
                        else {
                            // Any code other than 401 or 200 lands here, with the numeric code as
                            // the detail; a 500 is stored as the string "500".
                            SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"UserHydration","FireBaseRequest","general fail",response.code()+"",timeAsString);
                            new SDKLogsRepository().insert(sdkLog);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        mErrorMsgRequest = t.getMessage();
                        onHandleResponseData(mJsonObject);
                        // The detail joins the throwable message and the request URL with " , ".
                        SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"UserHydration","FireBaseRequest","onFailure",mErrorMsgRequest+" , "+call.request().url().toString(),timeAsString);
                        Log.e("WIONetwork","UserHydration: "+sdkLog.toJson().toString());
                        new SDKLogsRepository().insert(sdkLog);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                mErrorMsgRequest = errorMsg;
                onHandleResponseData(mJsonObject);
                // A HandlePriority error is logged with the message that HandlePriority supplied.
                SDKLog sdkLog = new SDKLog(LogsType.NETWORK_FLOW,"UserHydration","FireBaseRequest","onError",mErrorMsgRequest,timeAsString);
                new SDKLogsRepository().insert(sdkLog);

            }

            @Override
            public void onCheckAgainValid() {
                // Re-checking validity re-enters handleSendRequest, so it can log further outcomes
                // under the same timeAsString.
                handleSendRequest();
            }
        });
    }

    @Override
    protected String setTypeRequest(){
        return FirebasePath.USER_HYDRATION.getTitle();
    }
}
