/*
 * Starts the SDK's background work once per process, whether or not the host app declares this
 * Application subclass. When onCreate never ran, getContext uses reflection to find the running
 * Application. Either path posts handleOnCreate once, one second later, on the main thread. That
 * routine starts connectivity tracking and reminder scheduling. Only when an app token and app
 * type are stored does it go on to fetch configuration (no user yet) or report app start, schedule
 * Firebase token refresh and set up push. The shared static flag sIsAlreadySend stops the two
 * entry points from scheduling this work twice.
 */
package com.velmerex.water_io_sdk.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.utilities.LocationUser;
import com.velmerex.water_io_sdk.network.entities.requests.AnalyticsEvent;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.GetIdTokenFirebase;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.unauthorized.ServerAccess;
import com.velmerex.water_io_sdk.network.enums.FirebaseTitle;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.network.services.ServiceConnection;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.ConnectivityChanges;
import com.velmerex.water_io_sdk.network.utilities.ManagerRefreshFirebaseToken;
import com.velmerex.water_io_sdk.network.utilities.NetworkUtil;
import com.velmerex.water_io_sdk.network.utilities.ResendFailAsyncTask;
import com.velmerex.water_io_sdk.push.PushManagerRepo;
import com.velmerex.water_io_sdk.reminder_local_push.utilities.ReminderManager;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;
import com.velmerex.wio_fota.cypress.firmwareOTAUpdate.NotificationHandlerBase;

public class ModuleApp extends Application {
    private static final String TAG = ModuleApp.class.getSimpleName();
    /**
     * Set only in onCreate; it stays null when the host app uses another Application class, which
     * sends getContext down the reflection path.
     */
    private static ModuleApp sInstance;
    /**
     * Context cached from the reflection lookup and reused by later getContext calls while
     * sInstance is null.
     */
    private static Context mContext;
    /**
     * Shared by getContext and onCreate, so handleOnCreate is posted at most once per process,
     * whichever of the two runs first.
     */
    private static boolean sIsAlreadySend=false;

    public static ModuleApp getInstance() {
        return sInstance;
    }


    public static Context getContext() {
        if (sInstance == null) {
            // The first lookup tries ActivityThread.currentApplication and then the Flutter class;
            // later calls return the cached mContext.
            mContext = mContext == null ? reflectionApplicationClass().getApplicationContext() : getContextApp();
            if(!sIsAlreadySend){
                sIsAlreadySend=true;
                // Delayed by 1000 ms so the startup work runs after the current call returns;
                // handleOnCreate calls getContext itself and finds the flag already set.
                new Handler(Looper.getMainLooper()).postDelayed(ModuleApp::handleOnCreate, 1000);
            }
            return mContext;
        } else {
            return sInstance.getApplicationContext();
        }
    }

    private static Context getContextApp() {
        return mContext;
    }

    private static Context reflectionApplicationClass() {
        String activityThreadClass = "android.app.ActivityThread";
        try {
            Application app = getApplicationClass(activityThreadClass);
            mContext = app.getApplicationContext();
            return mContext;
        } catch (Exception e) {
            // If the ActivityThread lookup throws, the Flutter class is tried next.
            e.getStackTrace();
            return reflectionFlutterApplicationClass();
        }
    }

    /**
     * Calls a static no-argument currentApplication method on the named class through reflection;
     * any lookup or invocation failure is thrown to the caller.
     */
    private static Application getApplicationClass(String activityThreadClass) throws Exception {
        return (Application) Class.forName(activityThreadClass).getMethod("currentApplication").invoke(null, (Object[]) null);
    }

    private static Context reflectionFlutterApplicationClass() {
        String flutterActivityThreadClass = "io.flutter.app.FlutterApplication";
        try {
            Application app = getApplicationClass(flutterActivityThreadClass);
            mContext = app.getApplicationContext();
            return mContext;
        } catch (Exception e) {
            e.getMessage();
        }
        // Null when both reflective lookups fail.
        return null;
    }


    @Override
    public void onCreate() {
        // Assigned before anything else so getContext returns this instance's application context
        // from here on.
        sInstance = this;
        super.onCreate();
        if(!sIsAlreadySend){
            sIsAlreadySend=true;
            new Handler(Looper.getMainLooper()).postDelayed(ModuleApp::handleOnCreate, 1000);
        }
    }


    private static void handleOnCreate() {
        new ConnectivityChanges().execute(getContext());
        // Reminders are scheduled before the network check, so they run even without a stored app
        // token.
        if(SharedPrefsModuleHelper.getInstance().getConfigurationSDK().getNameClassWIOReminder()!=null){
            handleNextReminder();
        }
        if (!isNetworkModuleOn()) {
            return;
        }
        // A stored user id of -1 means no user is registered yet, so configuration is fetched
        // instead of reporting app start.
        if (SharedPrefsModuleHelper.getInstance().getUserId() == -1) {
            updateGetConfiguration();
        } else {
            updateStartApp();
        }
        NotificationHandlerBase.isCreateNotificationChannel=false;
        managerRefreshTokenAuto();
        handleFCM(getContext());
    }

    public static void handleFCM(final Context context) {
        PushManagerRepo.getInstance().initConfigWIOFCM();
        PushManagerRepo.getInstance().initPush(context);
    }

    private static void managerRefreshTokenAuto() {
        ManagerRefreshFirebaseToken.getInstance().schedule();
    }

    private static void updateGetConfiguration() {
            new WIONetwork.Api().getConfiguration(new OnResult<JsonObject>() {
                @Override
                public void onSuccess(JsonObject body, String message, int statusCode) {
                    // ServerAccess is requested only when prefs say the app token carries access;
                    // errors from the configuration call are ignored.
                    if(SharedPrefsModuleHelper.getInstance().getIsAppTokenWithAccess())
                        getAccessToken();
                }

                @Override
                public void onError(String error, int responseCode) {

                }
            });
    }

    private static void updateStartApp() {
        new WIONetwork.Api().startApp(new OnResult<JsonObject>() {
            @Override
            public void onSuccess(JsonObject body, String message, int statusCode) {
                // Push is initialised on both success and error, but subscription, token renewal
                // and resending happen only after a successful start with the network available.
                PushManagerRepo.getInstance().initPush(ModuleApp.getContext());
                PushManagerRepo.getInstance().subscribeToPushService();
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    return;
                }
                // A new Firebase id token is requested only when the stored one has expired.
                if(SharedPrefsModuleHelper.getInstance().getFirebaseTokenId().isTokenExpired()){
                    new GetIdTokenFirebase(null, TAG).sendRequest();
                }
               sendAllFailRequest();
            }

            @Override
            public void onError(String error, int responseCode) {
                PushManagerRepo.getInstance().initPush(ModuleApp.getContext());
            }
        });
    }
    private static void getAccessToken() {
        new ServerAccess(null).sendRequest();
    }

    private static void handleNextReminder() {
        ReminderManager.getInstance().notification().scheduleReminder();
    }


    private static boolean isNetworkModuleOn() {
        // Both the app token and the app type must be stored for any network work in
        // handleOnCreate to run.
        return SharedPrefsModuleHelper.getInstance().getAppToken() != null && SharedPrefsModuleHelper.getInstance().getAppType() != null;
    }

    private static void handleLocation() {
        new LocationUser((location, latitude, longitude) -> {
            AnalyticsEvent.Builder builder = AnalyticsEventHelper.reportLocation(location, latitude, longitude);
            new WIONetwork.Analytics().userLocation(builder.setType(FirebaseTitle.LOCATION.getTitle()));
        }).execute();
    }

    private void startListenerConnectionService() {
        ContextCompat.startForegroundService(getContext(), new Intent(this, ServiceConnection.class));
    }

    /**
     * Replays requests that failed earlier; it is called here after a successful app start.
     */
    public static void sendAllFailRequest() {
       new ResendFailAsyncTask(TAG).execute();
    }

}
