/*
 * Holds the wizard state shared with the main activity. That state is one HomeGUI republished
 * through LiveData on every change, page progress as (navigate flag, page index) entries, a header
 * page index, adapter errors, an unauthorized flag and the progress status. The constructor
 * registers this object as the network 401 listener. startFT2Session builds a ManagerFT2Process
 * from the stored calibration and signal-rate limits and the MAC address given to
 * showConnectionScreen, and forwards its status changes into the status LiveData. The error entry
 * points push an error into that process, or build a local ERROR status with a JSON payload when
 * no process exists.
 */
package com.project.ft2application.activities.main.base;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.project.ft2application.entities.HomeGUI;
import com.project.ft2application.enums.ErrorBluetoothAdapter;
import com.project.ft2application.enums.ErrorReason;
import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.fragments.BaseFragmentPage;
import com.project.ft2application.storage.SharedPrefsHelper;
import com.project.ft2application.utilities.ManagerFT2Process;
import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.network.interfaces.Callback401;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

public abstract class BaseMainViewModel extends AndroidViewModel implements HomeGUI.CallbackUpdated, Callback401 {

    protected final HomeGUI mHomeGUI;
    protected final MutableLiveData<HomeGUI> mHomeGUILiveData;
    protected ArrayList<BaseFragmentPage> mBaseFragmentPages;
    protected WIOSmartDevice mWioSmartDevice;
    /**
     * Starts at (false, 0): page 0 with no navigation request; a true key tells the activity to
     * move to the index.
     */
    protected final MutableLiveData<Map.Entry<Boolean, Integer>> mMutableLiveDataPageProgress = new MutableLiveData<>(new AbstractMap.SimpleEntry<>(false, 0));
    protected final MutableLiveData<Integer> mMutableLiveDataHeaderPage = new MutableLiveData<>();
    protected final MutableLiveData<ErrorBluetoothAdapter> mLiveDataSummeryErrorAdapter = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mMutableLiveDataUnauthorized = new MutableLiveData<>();
    private ManagerFT2Process mManagerFT2Process;
    private String mScreenName = "NONE";
    /**
     * Makes sure the unauthorized flag is raised for the first 401 only.
     */
    private boolean mIsAlreadyHappen = false;
    /**
     * Set by showConnectionScreen and read by startFT2Session; it stays empty until a connection
     * screen is requested.
     */
    private String mCurrentMacAddress = "";
    private final MutableLiveData<ProgressStatus> mStatusMutableLiveData = new MutableLiveData<>();
    /**
     * -1 means no error yet, so isReasonableProfits returns true on the first failure.
     */
    private long mLastTimestampHasError = -1;
    private final ManagerFT2Process.Callback mCallback = new ManagerFT2Process.Callback() {
        @Override
        public void onChange(ProgressStatus statusInfo) {
            // postValue lets the process report status from any thread.
            mStatusMutableLiveData.postValue(statusInfo);
        }

        @Override
        public String getScreenText() {
            return mScreenName;
        }
    };

    public BaseMainViewModel(@NonNull Application application) {
        super(application);

        // initPages runs inside this constructor, before subclass field initialisers, so an
        // override must not depend on subclass fields.
        mBaseFragmentPages = initPages();
        mHomeGUI = new HomeGUI(this);
        mHomeGUILiveData = new MutableLiveData<>();
        // setValue rather than postValue makes getHomeGUI return the object at once, which the
        // activity needs during onCreate.
        mHomeGUILiveData.setValue(mHomeGUI);
        mMutableLiveDataUnauthorized.postValue(false);
        WIONetwork.Settings settings = new WIONetwork.Settings();
        settings.setListener401API(this);

    }

    public LiveData<Boolean> getLiveDataUnauthorized() {
        return mMutableLiveDataUnauthorized;
    }

    public void setLastTimestampHasError(long lastTimestampHasError) {
        mLastTimestampHasError = lastTimestampHasError;
    }

    @Override
    protected void onCleared() {
        mWioSmartDevice.forgetDevice();
        super.onCleared();
    }

    // True when the last recorded adapter error is more than two minutes old
    public boolean isReasonableProfits() {
        // Example: an error recorded 90 s ago gives 90,000 ms, which is not above 120,000, so the
        // result is false.
        return System.currentTimeMillis() - mLastTimestampHasError > 2 * 60 * 1_000;
    }

    protected abstract ArrayList<BaseFragmentPage> initPages();

    public LiveData<HomeGUI> getHomeGUILiveData() {
        return mHomeGUILiveData;
    }

    public HomeGUI getHomeGUI() {
        // Returns the same HomeGUI instance held in mHomeGUI; receivers change it in place.
        return mHomeGUILiveData.getValue();
    }

    @Override
    public void onGUIChange() {
        // Reposting the same object re-notifies observers after every HomeGUI change.
        mHomeGUILiveData.postValue(mHomeGUI);
    }

    public ArrayList<BaseFragmentPage> getPages() {
        return mBaseFragmentPages;
    }

    public void setWIODevice(WIOSmartDevice device) {
        mWioSmartDevice = device;
    }

    public WIOSmartDevice getWioSmartDevice() {
        return mWioSmartDevice;
    }

    public MutableLiveData<Map.Entry<Boolean, Integer>> getLiveDataPageProgress() {
        return mMutableLiveDataPageProgress;
    }

    public void showNextScreen(String text) {
        Log.v("FT2_DEBUG", "showNextScreen (" + text + ")" + (mMutableLiveDataPageProgress.getValue().getValue() + 1));
        // Adds one to the current index: (true, 1) becomes (true, 2). The index is read from
        // getValue, which does not yet include a postValue still pending.
        mMutableLiveDataPageProgress.postValue(new AbstractMap.SimpleEntry<>(true, mMutableLiveDataPageProgress.getValue().getValue() + 1));
    }

    public void showConnectionScreen(String macAddress) {
        mCurrentMacAddress = macAddress;
        // Page indices used here: 0 is the first screen, 1 the connection screen and 2 the
        // calibrate screen.
        mMutableLiveDataPageProgress.postValue(new AbstractMap.SimpleEntry<>(true, 1));
    }

    public void showCalibrateScreen() {
        mMutableLiveDataPageProgress.postValue(new AbstractMap.SimpleEntry<>(true, 2));
    }

    public void returnHeaderBack() {
        mMutableLiveDataHeaderPage.postValue(0);
    }

    public LiveData<Integer> getLiveDataHeaderPage() {
        return mMutableLiveDataHeaderPage;
    }

    public void showCameraPage() {
        mMutableLiveDataHeaderPage.postValue(1);
    }

    public void showFirstScreen() {
        mMutableLiveDataPageProgress.postValue(new AbstractMap.SimpleEntry<>(true, 0));
    }

    public void postAdapterError(ErrorBluetoothAdapter errorBluetoothAdapter) {
        mLiveDataSummeryErrorAdapter.postValue(errorBluetoothAdapter);
    }

    public LiveData<ErrorBluetoothAdapter> getLiveDataSummeryErrorAdapter() {
        return mLiveDataSummeryErrorAdapter;
    }

    public boolean isUserAlreadyScanned() {
        // Any page other than 0 counts as already scanned.
        return mMutableLiveDataPageProgress.getValue().getValue() != 0;
    }

    @Override
    public void on401Response(int code, String message, String body) {
        if (mIsAlreadyHappen) return;
        mIsAlreadyHappen = true;
        mMutableLiveDataUnauthorized.postValue(true);
    }

    public void setScreenName(String mScreenName) {
        this.mScreenName = mScreenName;
    }

    public void startFT2Session(Activity activity) {
        // A previous process is reset and dropped before the new one is built, so only one process
        // runs at a time.
        if (mManagerFT2Process != null) {
            mManagerFT2Process.reset();
            mManagerFT2Process = null;
        }

        mManagerFT2Process = new ManagerFT2Process(
                mWioSmartDevice,
                SharedPrefsHelper.getInstance().getMinCalibration(),
                SharedPrefsHelper.getInstance().getMaxCalibration(),
                SharedPrefsHelper.getInstance().getMinSignalRate(),
                SharedPrefsHelper.getInstance().getMaxSignalRate(),
                -40,
                -80,
                activity
        );

        mManagerFT2Process.setListener(mCallback);
        // The START status is published before start is called with the stored MAC address.
        mManagerFT2Process.updateState(ProgressStatus.START);
        mManagerFT2Process.start(mCurrentMacAddress);

    }

    public LiveData<ProgressStatus> getStatusLiveData() {
        return mStatusMutableLiveData;
    }

    public void onVibrationSuccess() {
        if (mManagerFT2Process != null)
            mManagerFT2Process.onVibrationSuccess();
    }

    public void setErrorStatus(String text) {
        if (this.mManagerFT2Process != null) {
            // Once the process has reached ERROR or FINISH_SUCCESS, later errors are ignored so
            // the final status is not overwritten.
            if (mManagerFT2Process.getCurrentFT2Status() != ProgressStatus.ERROR &&
                    mManagerFT2Process.getCurrentFT2Status() != ProgressStatus.FINISH_SUCCESS)
                mManagerFT2Process.updateErrorStatus(
                        ErrorReason.LIMITATION_PHONE_DEVICE,
                        text
                );
        } else {
            reportLocalError(ErrorReason.LIMITATION_PHONE_DEVICE, text);
        }
    }

    /**
     * With no process running, it fills the JSON with NONE placeholders and a zero duration.
     * setValue requires the main thread, unlike the postValue the process callback uses.
     */
    public void reportLocalError(ErrorReason limitationPhoneDevice, String text) {
        ProgressStatus status = ProgressStatus.ERROR;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ERROR_KEY", limitationPhoneDevice.name());
        jsonObject.addProperty("PROCESS_NAME", "NONE");
        jsonObject.addProperty("SCREEN_NAME", mCallback != null ? mCallback.getScreenText() : "null");
        jsonObject.addProperty("CURRENT_STATUS", "NONE");
        jsonObject.addProperty("DATA", text);
        jsonObject.addProperty("MAC_ADDRESS", "NONE");
        jsonObject.addProperty("DURATION_PROCESS_SEC", 0);
        status.setData(jsonObject);
        mStatusMutableLiveData.setValue(status);
    }

    public void onStartScanQR() {
        if (this.mManagerFT2Process != null) {
            if (mManagerFT2Process.getCurrentFT2Status() != ProgressStatus.ERROR &&
                    mManagerFT2Process.getCurrentFT2Status() != ProgressStatus.FINISH_SUCCESS)
                mManagerFT2Process.updateErrorStatus(
                        ErrorReason.SCAN_QR_CODE_BEFORE_WAS_ERROR,
                        "onStartScanQR"
                );
        } else {
            reportLocalError(ErrorReason.SCAN_QR_CODE_BEFORE_WAS_ERROR, "onStartScanQR");
        }
    }

    public void onVibrationFail() {
        // Sets data on the ProgressStatus.ON_VIBRATE enum constant itself, so every reader of that
        // constant sees false.
        ProgressStatus.ON_VIBRATE.setData(false);
        if (mManagerFT2Process != null)
            mManagerFT2Process.updateErrorStatus(
                    ErrorReason.VIBRATION_NOT_WORK,
                    ""
            );
        else {
            reportLocalError(ErrorReason.VIBRATION_NOT_WORK, "");
        }
    }

    public void stopTimeOut() {
    }
}
