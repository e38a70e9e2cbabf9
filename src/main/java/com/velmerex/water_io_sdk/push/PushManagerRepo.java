/*
 * Connects the push-notification library to SDK storage and networking through a lazily built
 * singleton. Building it checks the stored app token; initConfigWIOFCM then gives the library a
 * logger that stores its reports as SDK logs and uploads new FCM tokens, and registers this object
 * as its preference source. The ISharedPrefFCM getters read SharedPrefsModuleHelper on every call,
 * so they reflect current prefs, while initPush and the subscribe methods pass straight through to
 * PushManager.
 */
package com.velmerex.water_io_sdk.push;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.project.wio_fcm.interfaces.ILogger;
import com.project.wio_fcm.interfaces.ISharedPrefFCM;
import com.project.wio_fcm.storage.ConfigWIOFCM;
import com.project.wio_fcm.utilities.PushManager;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.push.impl.WIO_Push_FCM_Impl;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class PushManagerRepo implements ISharedPrefFCM {

    /**
     * Built on the first getInstance call and reused afterwards; the synchronized getter stops two
     * threads from each constructing one.
     */
    private static PushManagerRepo ourInstance;

    public static synchronized PushManagerRepo getInstance() {
        if (ourInstance == null)
            ourInstance = new PushManagerRepo();
        return ourInstance;
    }

    private PushManagerRepo() {
        // Copied once here, so later changes to PushManager's flag do not show up in this field.
        isSubscribeToPushService = PushManager.isSubscribeToPushService;
        validatorPushImpl();
    }

    /**
     * Runs inside the constructor, so the first getInstance call throws when the stored app token
     * ends with "access"; a null token skips the check. Example: "xyzaccess" throws, "accessxyz"
     * passes.
     */
    private void validatorPushImpl(){
        String name = SharedPrefsModuleHelper.getInstance().getAppToken();
        if (name == null)
            return;
        if (name.endsWith("access"))
            throw new RuntimeException("WIO SDK missing remove push library");

    }

    public void initPush(Context context) {
        Log.v("internalLog","PushManagerRepo initPush");
        PushManager.initPush(context);
    }

    public void unSubscribeToPushService() {
        PushManager.unSubscribeToPushService();
    }

    /**
     * This null initializer runs before the constructor body, which then overwrites it with
     * PushManager's flag; nothing in this class updates the field afterwards.
     */
    public Boolean isSubscribeToPushService = null;


    public void subscribeToPushService() {
        PushManager.subscribeToPushService();
    }


    public void initConfigWIOFCM(){
        // Every report from the library is stored as an SDK log, except reportUserFcmToken, which
        // sends the token to the server, and internalLog, which only writes to logcat.
        ConfigWIOFCM.getInstance().onSubscribeFailureListener(new ILogger() {
            @Override
            public void reportTopicProgress(String methodName, String reportType, String value, String secondValue, boolean isError) {
                Log.v("internalLog","reportTopicProgress: "+methodName+", "+reportType+", "+value+", "+secondValue);
                LogsType logsType = LogsType.SDK_FLOW;
                if (isError)
                    logsType = LogsType.ERROR_GENERAL;

                SDKLog sdkLog = new SDKLog(logsType,methodName,reportType,value,secondValue);
                SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                sdkLogsRepository.insert(sdkLog);
            }

            @Override
            public void insertReport(String tag, String methodName, String reportType, String value, String secondValue, String msg) {
                Log.v("internalLog","insertReport "+tag+". "+methodName+" , "+reportType);
                // Here the tag, not methodName, fills the log's name slot; methodName reaches only
                // logcat.
                SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW,tag,reportType,value,secondValue,msg);
                SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                sdkLogsRepository.insert(sdkLog);
            }

            @Override
            public void reportException(String methodName, String msg) {
                Log.v("internalLog","reportException: "+methodName+", "+msg);
                // The message fills the report-type slot and empty strings fill the remaining text
                // fields.
                SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL,methodName,msg,"","","");
                SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
                sdkLogsRepository.insert(sdkLog);
            }

            @Override
            public void reportUserFcmToken(String token) {
                Log.v("internalLog","reportUserFcmToken new token");
                WIONetwork.Api api = new WIONetwork.Api();
                api.userFcmToken(token, new OnResult<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result, String msg, int statusNumber) {
                        // The already-updated flag follows each success: status 200 sets it true
                        // and stores the token, any other status sets it false and keeps the old
                        // token; onError changes neither.
                        SharedPrefsModuleHelper.getInstance().setIsAlreadyUpdateFCMTokenToServer(statusNumber == 200);
                        Log.v("internalLog","reportUserFcmToken: onSuccess ");
                        if (statusNumber == 200)
                            SharedPrefsModuleHelper.getInstance().setFirebaseTokenFCM(token);

                    }

                    @Override
                    public void onError(String error, int statusNumber) {
                        Log.v("internalLog","reportUserFcmToken: onError "+error+" , "+statusNumber);

                    }
                });

            }

            @Override
            public void internalLog(String tag, String level, String log) {
                Log.v("internalLog","internalLog: "+tag+", "+level+", "+log);
            }
        });
        // Lets the library read its settings through the getters below.
        ConfigWIOFCM.getInstance().setPrefListener(this);
    }

    @Override
    public String getWIO_FCM_IMPL() {
        // Fixed to WIO_Push_FCM_Impl's fully qualified name, unlike getNameClassWIOPushImpl, which
        // reads its value from prefs.
        return WIO_Push_FCM_Impl.class.getName();
    }

    @Override
    public boolean getFCMEnable() {
        return SharedPrefsModuleHelper.getInstance().getFCMEnable();
    }

    @Override
    public String getAppType() {
        return SharedPrefsModuleHelper.getInstance().getAppType();
    }

    @Override
    public String getNameClassWIOPushImpl() {
        return SharedPrefsModuleHelper.getInstance().getNameClassWIOPushImpl();
    }

    @Override
    public int getUserId() {
        return SharedPrefsModuleHelper.getInstance().getUserId();
    }

    @Override
    public String getFirebaseApplicationId() {
        return SharedPrefsModuleHelper.getInstance().getFirebaseApplicationId();
    }

    @Override
    public boolean isAlreadyUpdateFCMTokenToServer() {
        return SharedPrefsModuleHelper.getInstance().isAlreadyUpdateFCMTokenToServer();
    }



}
