/*
 * Ties one SDK session to the host app's lifecycle. initSDK binds to and starts the BLE service
 * class that ServiceBleFactory picks, logs the start, reports location and attributes, schedules
 * the Firebase token refresh and registers a connectivity receiver; stopSDK cancels polling,
 * unbinds and unregisters. When the service connects, the shared WIOSmartDevice and the service
 * are wired to each other, and mLiveDataIsReadySDK is posted true once the user-id rule is met,
 * sometimes only after polling on the main looper. Subclasses decide which lifecycle events call
 * onInitSDK and onStopSDK.
 */
package com.velmerex.water_io_sdk.ble.sdkEngine.lifecycleModel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.ble.enums.TriggerReport;
import com.velmerex.water_io_sdk.ble.interfaces.IWIOApp;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.ble.services.ServiceBleFactory;
import com.velmerex.water_io_sdk.ble.services.ServiceReceiverChangeAdapter;
import com.velmerex.water_io_sdk.ble.services.abstraction.BaseServiceBle;
import com.velmerex.water_io_sdk.ble.utilities.GpsUtils;
import com.velmerex.water_io_sdk.ble.utilities.LocationUser;
import com.velmerex.water_io_sdk.ble.utilities.Utils;
import com.velmerex.water_io_sdk.network.entities.requests.AnalyticsEvent;
import com.velmerex.water_io_sdk.network.enums.FirebaseTitle;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.network.receivers.ConnectionReceiver;
import com.velmerex.water_io_sdk.network.utilities.AnalyticsEventHelper;
import com.velmerex.water_io_sdk.network.utilities.ManagerRefreshFirebaseToken;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public abstract class WIOApp implements LifecycleObserver, IWIOApp {
    /**
     * One device object for the whole session, returned by getWIOSmartDevice and rewired to each
     * new service instance in onServiceConnected.
     */
    private final WIOSmartDevice mWIOSmartDevice = new WIOSmartDevice();
    /**
     * The application context, stored once so that binding, unbinding, starting services and
     * receiver registration all use the same context and never hold an Activity.
     */
    private final Context mContext;
    /**
     * Null until onServiceConnected and reset to null in unbindFromMyService.
     */
    private BaseServiceBle mBaseServiceBle;
    /**
     * Written only with postValue, so it can be set from any thread: true when the service is
     * bound and the user-id rule holds, false on an unexpected disconnect.
     */
    private final MutableLiveData<Boolean> mLiveDataIsReadySDK = new MutableLiveData<>();
    private ConnectionReceiver mConnectionReceiver;
    private final WIOConfig mWIOConfig;
    /**
     * Holds what bindService returned and guards unbindService, so a failed or repeated bind is
     * never unbound.
     */
    private boolean mIsBound;


    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The user id is read at connect time, and the readiness check below uses that value
            // rather than one read later.
            int userID = SharedPrefsModuleHelper.getInstance().getUserId();
            SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "onServiceConnected", "", "WIOApp", "", "");
            insertToDB(sdkLog);


            // The cast works only when the service returns BaseServiceBle.LocalBinder, which means
            // the service runs in the same process.
            final BaseServiceBle.LocalBinder mLocalBinder = (BaseServiceBle.LocalBinder) service;
            mBaseServiceBle = mLocalBinder.getService();
            // The config is refreshed first, then device and service get references to each other
            // so events flow both ways.
            mBaseServiceBle.refreshConfigSDK();
            mBaseServiceBle.setListenerClientEvent(mWIOSmartDevice);
            mWIOSmartDevice.setServiceRef(mBaseServiceBle);

            // Applies the device's current scanning permission to the newly connected service.
            if (mWIOSmartDevice.isIsScanningAllow())
                mWIOSmartDevice.startScan();
            else
                mWIOSmartDevice.stopScan();

            //Scanner onError listener
            mBaseServiceBle.setErrorScanListener(mWIOSmartDevice);
            mBaseServiceBle.setOnOutOfRangeRSSIListener(mWIOSmartDevice);

            //if user does not have token to access in the relevant metadata don't call mech to get uid
            if (!SharedPrefsModuleHelper.getInstance().getIsAppTokenWithAccess()) {
                mLiveDataIsReadySDK.postValue(true);
                return;
            }
            //In case the user has token check if the uid exists and if so post on live data
            if (userID != -1) {
                mLiveDataIsReadySDK.postValue(true);
                return;
            }
            // Token present but no user id yet, so the runnable checks again after one second.
            startPullingCheckUserID();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "onServiceDisconnected", "", "WIOApp", "", "");
            insertToDB(sdkLog);

            // An unexpected disconnect marks the SDK not ready, and only the listener is detached:
            // mBaseServiceBle keeps its old reference.
            mLiveDataIsReadySDK.postValue(false);
            if (mBaseServiceBle != null)
                mBaseServiceBle.setListenerClientEvent(null);
        }
    };

    /**
     * Bound to the main looper, so the polling runnable runs on the main thread; stopSDK removes
     * any pending run.
     */
    private final Handler mHandlerPollingUID = new Handler(Looper.getMainLooper());
    private final Runnable mRunnablePollingUID = () -> {
        if (SharedPrefsModuleHelper.getInstance().getUserId() != -1) {
            // A user id fetched less than 2500 ms ago is not trusted yet. Example: id saved at
            // t=10000 and checked at 11200 gives 1200, so it polls again; at 12200 it gives 2200
            // and polls again; at 13200 it gives 3200 and readiness is posted.
            if (System.currentTimeMillis() - SharedPrefsModuleHelper.getInstance().getTimeGetUID() < 2500) {
                startPullingCheckUserID();
            } else {
                mLiveDataIsReadySDK.postValue(true);
            }
        } else {
            startPullingCheckUserID();
        }
    };

    /**
     * Package-private, so instances come from the subclasses in this package, such as those
     * WIOAppFactory returns.
     */
    WIOApp(Context context, WIOConfig WIOConfig) {
        this.mContext = context.getApplicationContext();
        this.mWIOConfig = WIOConfig;


        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "Ctor WIOApp", "", "", "", "");
        insertToDB(sdkLog);

    }


    /**
     * Binding comes first so the service connection can start while logging, reporting and
     * receiver registration run.
     */
    void initSDK() {
        bindMyService();


        handleLogsReport();

        ManagerRefreshFirebaseToken.getInstance().schedule();


        registerConnectionReceiver();


    }

    /**
     * The null check makes registration happen once; unregisterConnectionReceiver resets the field
     * so a later initSDK registers again.
     */
    private void registerConnectionReceiver() {
        if (mConnectionReceiver == null) {
            mConnectionReceiver = new ConnectionReceiver();
            mContext.registerReceiver(mConnectionReceiver, mConnectionReceiver.getFilter());
        }
    }

    private void handleLogsReport() {
        SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "Start app", "", "", "", "");
        insertToDB(sdkLog);

        handleLocation();

        // Sends the attribute report tagged with the START_APP trigger.
        new WIONetwork.Settings()
                .reportAttributes(TriggerReport.START_APP);
    }

    private void handleLocation() {
        // Each location result becomes an analytics event of type LOCATION, sent through the
        // network layer.
        new LocationUser((location, lat, lon) -> {


            AnalyticsEvent.Builder builder = AnalyticsEventHelper.reportLocation(location, lat, lon);
            new WIONetwork.Analytics()
                    .userLocation(builder.setType(FirebaseTitle.LOCATION.getTitle()));

        }).execute();
    }

    /**
     * Protected so subclasses can log lifecycle steps; a new repository is created for each
     * insert.
     */
    protected void insertToDB(SDKLog sdkLog) {
        new SDKLogsRepository().insert(sdkLog);
    }


    void stopSDK() {
        // Pending polling is cancelled before unbinding, so the runnable cannot post readiness
        // after the session ends.
        mHandlerPollingUID.removeCallbacks(mRunnablePollingUID);
        unbindFromMyService();

        unregisterConnectionReceiver();
    }

    private void unregisterConnectionReceiver() {
        if (mConnectionReceiver != null) {
            mContext.unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
    }

    void stopService() {
        // The service was both started and bound, so unbinding alone leaves it running; this call
        // ends the started state.
        final Intent mServiceIntent = new Intent(getApplication(), ServiceBleFactory.geServiceBleFactory());
        getApplication().stopService(mServiceIntent);
    }

    private void bindMyService() {
        final Intent mServiceIntent = new Intent(getApplication(), ServiceBleFactory.geServiceBleFactory());
        // BIND_AUTO_CREATE creates the service if needed, and startService then keeps it alive
        // after unbinding until stopService.
        mIsBound = getApplication().bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        getApplication().startService(mServiceIntent);
    }

    private void startPullingCheckUserID() {
        // Removing first keeps at most one pending poll, however often this is called.
        mHandlerPollingUID.removeCallbacks(mRunnablePollingUID);
        mHandlerPollingUID.postDelayed(mRunnablePollingUID, 1000);
    }


    //It's for notify when the SDK setup ready ... (Service Bind to app + uid exist if need)
    public LiveData<Boolean> getLiveDataIsReadySDK() {
        return mLiveDataIsReadySDK;
    }

    /**
     * Subclasses attach this hook to a lifecycle event of their choice and call initSDK from it.
     */
    abstract void onInitSDK();

    /**
     * Subclasses attach this hook to a lifecycle event and call stopSDK from it, plus any extra
     * teardown.
     */
    abstract void onStopSDK();

    private void unbindFromMyService() {
        // The bound flag is set in bindMyService and cleared here, so repeated calls
        // unbind once.
        if (mIsBound) {
            getApplication().unbindService(mServiceConnection);
            mIsBound = false;
            // On an explicit unbind Android does not call onServiceDisconnected, so readiness is
            // not posted false here.
            mBaseServiceBle = null;
        }
    }

    private Context getApplication() {
        return mContext;
    }

    ////////////////////////////////////////////////////Change receiver///////////////////////////////////////////////////////

    void handleBeaconSupportedInBackground(boolean isStartService) {
        // Does nothing unless beacon support is enabled.
        if (!SharedPrefsModuleHelper.getInstance().isSupportBeacon())
            return;

        // true starts the ServiceReceiverChangeAdapter service and false stops it; subclasses
        // switch it opposite to the SDK's own session.
        if (isStartService)
            getApplication().startService(getServiceIntentReceiverChange());
        else
            getApplication().stopService(getServiceIntentReceiverChange());
    }



    private Intent getServiceIntentReceiverChange() {
        return new Intent(getApplication(), ServiceReceiverChangeAdapter.class);
    }

    //Auto request BLE and GPS with the default request codes
    @Override
    public void handleOptionalToConnectDevice(Activity activity) {
        // The defaults are 150 for the Bluetooth request and 100 for the GPS request.
        handleOptionalToConnectDevice(activity, 150, 100);
    }
    //Auto request BLE and GPS

    @Override
    public void handleOptionalToConnectDevice(Activity activity, int requestCodeOpenBluetooth, int requestCodeOpenGPS) {
        // A device without BLE finishes the given activity, and nothing else is requested.
        if (!Utils.isBleExist(activity)) {
            activity.finish();
            return;
        }
        // Bluetooth is requested first; GPS is requested afterward only on API 27 and above.
        Utils.turnOnBluetooth(activity, requestCodeOpenBluetooth);
        //only for Android 8.1 (API 27) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            //call the internal method to turn on GPS
            turnOnGPS(activity, requestCodeOpenGPS);
        }

    }

    @Override
    public void turnOnGPS(Activity mActivity, int requestCodeOpenGPS) {
        // Asks for GPS only when location is off.
        if (!GpsUtils.isLocationEnabled(mActivity))
            GpsUtils.turnOnGps(mActivity, requestCodeOpenGPS);
    }

    @Override
    public WIOConfig getWIOConfig() {
        return mWIOConfig;
    }

    @Override
    public void updateLocationGPS() {
        // No callback is passed, so the analytics send done in handleLocation does not happen from
        // here.
        new LocationUser(null)
                .execute();
    }

    @Override
    public WIOSmartDevice getWIOSmartDevice() {
        return mWIOSmartDevice;
    }
}
