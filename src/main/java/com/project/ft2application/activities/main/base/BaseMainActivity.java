/*
 * Base screen for a paged wizard that talks to a Bluetooth device through the SDK. onCreate clears
 * the SDK helper's stored MAC address and lets the subclass create the view model and SDK model.
 * It then wires a ViewPager2 that the view model's page-progress LiveData moves, and asks the SDK
 * to request Bluetooth and GPS. Adapter, permission and connectivity state lives in the view
 * model's HomeGUI, which three broadcast receivers and activity results update. Once the SDK
 * reports ready, observers turn that state into a blocking dialog plus an error status, and turn
 * scan failures into adapter-error handling. Receivers are registered on start and restart and
 * removed on destroy; returning after the activity was stopped finishes it and relaunches the
 * splash screen.
 */
package com.project.ft2application.activities.main.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.project.ft2application.R;
import com.project.ft2application.activities.BaseActivity;
import com.project.ft2application.activities.splash.SplashActivity;
import com.project.ft2application.adapters.ViewPagerWizardAdapter;
import com.project.ft2application.enums.ErrorBluetoothAdapter;
import com.project.ft2application.receivers.BluetoothReceiver;
import com.project.ft2application.receivers.ConnectionReceiver;
import com.project.ft2application.receivers.GpsLocationReceiver;
import com.project.ft2application.utilities.FixDeathBluetoothAdapter;
import com.velmerex.water_io_sdk.ble.sdkEngine.lifecycleModel.WIOApp;
import com.velmerex.water_io_sdk.ble.utilities.GpsUtils;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

/**
 * Subclasses supply the view model and the SDK model, and both must be set before the rest of
 * onCreate runs.
 */
public abstract class BaseMainActivity extends BaseActivity {

    protected ViewPager2 mViewPagerCapTest;
    protected TextView txtDescProgress;
    protected ViewPagerWizardAdapter mViewPagerWizardAdapter;
    protected WIOApp mWIOApp;
    protected BaseMainViewModel mViewModel;
    protected AlertDialog.Builder alertDialogBuilder;
    protected AlertDialog mAlertDialog;
    /**
     * Set in onStop; read by onRestart to finish the activity and by onDestroy to decide on
     * relaunching the splash screen.
     */
    boolean mIsMinimized = false;
    /**
     * Set by Back and by reloadApp so that onDestroy does not start a second splash screen.
     */
    private boolean mIsBackPressed = false;
    /**
     * Each receiver stays null while unregistered, and the register methods use that null as their
     * guard; onRestart and onStart both register, and this prevents a double registration.
     */
    protected BluetoothReceiver mBluetoothReceiver = null;
    protected ConnectionReceiver mConnectionReceiver = null;
    protected GpsLocationReceiver mGpsLocationReceiver = null;
    /**
     * Request codes handed to the SDK and matched again in onActivityResult.
     */
    protected final int BLUETOOTH_CODE_REQUEST = 100;
    protected final int GPS_CODE_REQUEST = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before anything else, so the session starts without the MAC address the SDK helper
        // keeps.
        forceForgetCap();

        // Order matters: initViews and updateGUI use mViewModel, and askAdaptersRequest and the
        // readiness observer use mWIOApp, so both abstract initialisers must assign these fields
        // first.
        initViewModel();
        initViews();
        updateGUI();
        initWIOAppModel();
        mangerViewPagerProgress();
        askAdaptersRequest();

        // The HomeGUI, adapter-error and scan-failure observers are attached only after the SDK
        // signals it is ready.
        mWIOApp.getLiveDataIsReadySDK().observe(this, aVoid -> {
            loadObserversWIOSDK();
        });

        handlerUnauthorized();

        // In dev mode the debug description of every progress status is shown in txtDescProgress.
        if(isDevMode) {
            observeAboutProgress();
        }
    }

    private void observeAboutProgress() {
        txtDescProgress.setVisibility(View.VISIBLE);
        mViewModel.getStatusLiveData().observe(this, progressStatus -> txtDescProgress.setText(progressStatus.getDescDebug()));
    }

    private void handlerUnauthorized() {
        mViewModel.getLiveDataUnauthorized().observe(this, isUnauthorized -> {
            // The view model posts true at most once, because on401Response ignores later 401s.
            if(isUnauthorized) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                // Not cancelable, so Re-login is the only way out of this dialog.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle("Your account unauthorized");
                alertDialogBuilder.setMessage("Re-login your account");
                alertDialogBuilder.setView(R.layout.dialog_logout);
                alertDialogBuilder.setPositiveButton("Re-login", (dialog, which) -> {
                    WIONetwork.Api api = new WIONetwork.Api();
                    // The logout result does not matter: success and error both reload the app.
                    api.appLogout(new OnResult<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject data, String message, int errorCode) {
                            reloadApp();
                        }

                        @Override
                        public void onError(String errorMessage, int errorCode) {
                            reloadApp();
                        }
                    });

                    dialog.dismiss();
                });
                alertDialogBuilder.show();
            }
        });
    }

    /**
     * Waits 2000 ms on the main looper, then opens the splash screen and finishes; the flag set
     * here keeps onDestroy from launching a second splash screen.
     */
    final void reloadApp() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(this, SplashActivity.class));
            mIsBackPressed = true;
            finish();
        }, 2000);
    }

    private void forceForgetCap() {
        SharedPrefsModuleHelper.getInstance().forgetMacAddress();
    }

    public abstract void initViewModel();

    public abstract void initWIOAppModel();

    private void updateGUI() {
        // Bluetooth counts as available only when an adapter exists and is enabled; a missing
        // BluetoothManager also gives false.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        boolean hasBluetooth = false;
        if (bluetoothManager != null) {
            hasBluetooth = bluetoothManager.getAdapter() != null && bluetoothManager.getAdapter().isEnabled();
        }
        mViewModel.getHomeGUI().setHasBluetooth(hasBluetooth);

        // Below API 25 the location check is skipped and GPS is assumed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            mViewModel.getHomeGUI().setHasGpsAdapters(GpsUtils.isLocationEnabled(this));

        } else {
            mViewModel.getHomeGUI().setHasGpsAdapters(true);
        }

        // Coarse location is required on every version; from API 31, BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT are also required, and any one denial sets hasPermission to false.
        boolean permissionLocationDenied = ContextCompat.checkSelfPermission(BaseMainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            boolean permissionBTScanDenied = ContextCompat.checkSelfPermission(BaseMainActivity.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED;

            boolean permissionBTConnectDenied = ContextCompat.checkSelfPermission(BaseMainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;

            boolean unknownPermission = permissionLocationDenied || permissionBTScanDenied || permissionBTConnectDenied;
            mViewModel.getHomeGUI().setHasPermission(!unknownPermission);

        } else{
            mViewModel.getHomeGUI().setHasPermission(!permissionLocationDenied);
        }
    }

    public void askAdaptersRequest() {
        // The SDK receives both request codes, so whatever it starts for enabling Bluetooth or GPS
        // reports back through onActivityResult.
        mWIOApp.handleOptionalToConnectDevice(this, BLUETOOTH_CODE_REQUEST, GPS_CODE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK marks the adapter as on; a cancel or any other result marks it off, which
        // the HomeGUI observer turns into a dialog.
        if (requestCode == BLUETOOTH_CODE_REQUEST) {
            mViewModel.getHomeGUI().setHasBluetooth(resultCode == Activity.RESULT_OK);
        } else if (requestCode == GPS_CODE_REQUEST) {
            mViewModel.getHomeGUI().setHasGpsAdapters(resultCode == Activity.RESULT_OK);
        }
    }

    private void mangerViewPagerProgress() {
        mViewModel
                .getLiveDataPageProgress()
                .observe(this, pairPosition -> {
                    // A false key means no navigation is requested, and the initial (false, 0)
                    // entry therefore moves nothing. If the target equals the visible page,
                    // setCurrentItem would change nothing, so the adapter reloads that page
                    // instead: for example, (true, 2) while page 2 is shown calls
                    // onScreenReload(2).
                    if (pairPosition.getKey()) {
                        int visiblePage = mViewPagerCapTest.getCurrentItem();
                        if (visiblePage != pairPosition.getValue()) {
                            mViewPagerCapTest.setCurrentItem(pairPosition.getValue());
                        } else {
                            mViewPagerWizardAdapter.onScreenReload(visiblePage);
                        }
                    }
                });
    }

    private void initViews() {
        txtDescProgress = findViewById(R.id.txtDescProgress);
        mViewPagerCapTest = findViewById(R.id.viewPagerCapTest);
        mViewPagerWizardAdapter = new ViewPagerWizardAdapter(getLifecycle(), getSupportFragmentManager(), mViewModel.getPages(), mViewModel.getLiveDataPageProgress());

        mViewPagerCapTest.setAdapter(mViewPagerWizardAdapter);
        // Setting the offscreen limit to the item count keeps every wizard page alive.
        mViewPagerCapTest.setOffscreenPageLimit(mViewPagerWizardAdapter.getItemCount());
        mViewPagerCapTest.registerOnPageChangeCallback(mViewPagerWizardAdapter.mCallbackPageChange);
        // Swiping is disabled, so pages change only through the view model's page progress.
        mViewPagerCapTest.setUserInputEnabled(false);
    }

    /**
     * Keeps at most one connectivity dialog. A false flag dismisses an open dialog and clears both
     * fields, and does nothing when none is open. A true flag creates the dialog when none exists,
     * or otherwise rebuilds it with the new title and icon. For example, Bluetooth off followed by
     * GPS off first shows the Bluetooth dialog, then replaces it with the GPS one.
     */
    private void handleDialogConnectivity(boolean needShowDialogAfterResponse, int resIdIconDlg, String titleDlg) {
        if (!needShowDialogAfterResponse && mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
            alertDialogBuilder = null;
        } else if (needShowDialogAfterResponse && mAlertDialog == null) {
            alertDialogBuilder = new AlertDialog.Builder(BaseMainActivity.this);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(titleDlg);
            alertDialogBuilder.setIcon(resIdIconDlg);
            alertDialogBuilder.setMessage("Please check it");
            mAlertDialog = alertDialogBuilder.create();
            mAlertDialog.show();
        } else if (needShowDialogAfterResponse && alertDialogBuilder != null) {
            alertDialogBuilder.setTitle(titleDlg);
            alertDialogBuilder.setIcon(resIdIconDlg);
            alertDialogBuilder.setMessage("Please check it");
            mAlertDialog.dismiss();
            mAlertDialog = alertDialogBuilder.create();
            mAlertDialog.show();
        }
    }

    private void loadObserversWIOSDK() {
        mViewModel
                .getHomeGUILiveData()
                .observe(this, homeGUI -> {
                    // The checks are ordered, so only the first failing condition is shown: with
                    // no internet and Bluetooth off, only the internet dialog and status appear.
                    if (!homeGUI.isHasConnectivity()) {
                        handleDialogConnectivity(true, R.drawable.wifi, "No internet connection");
                        errorStopScan("No internet connection");

                    } else if (!homeGUI.isHasBluetooth()) {
                        handleDialogConnectivity(true, R.drawable.bluetooth, "Bluetooth off");
                        errorStopScan("Bluetooth off");

                    } else if (!homeGUI.isHasGpsAdapters()) {
                        handleDialogConnectivity(true, R.drawable.x, "GPS adapter off");
                        errorStopScan("GPS adapter off");

                    } else if (!homeGUI.isHasPermission()) {
                        handleDialogConnectivity(true, R.drawable.x, "Permission missed");
                        errorStopScan("Permission missed");
                    }
                    // A separate check, not part of the chain above, that removes the dialog
                    // whenever HomeGUI reports it is ready to scan.
                    if (homeGUI.isReadyToScan()) {
                        handleDialogConnectivity(false, 0, "Remove dialog");
                    }
                });

        mViewModel
                .getLiveDataSummeryErrorAdapter()
                .observe(this, errorBluetoothAdapter -> {
                    // Errors that arrive while the activity is finishing or destroyed are ignored,
                    // because both handlers use the activity as a Context.
                    if (!isFinishing() && !isDestroyed()) {
                        // The error name is recorded as the session status before any recovery;
                        // values other than the two cases below only set that status.
                        mViewModel.setErrorStatus(errorBluetoothAdapter.name());
                        switch (errorBluetoothAdapter) {

                            case ERROR_ADAPTER:
                                FixDeathBluetoothAdapter fixDeathBluetoothAdapter = new FixDeathBluetoothAdapter(BaseMainActivity.this);
                                fixDeathBluetoothAdapter.initBluetoothAdapter(false);
                                break;

                            case DEAD_ADAPTER:
                                Toast.makeText(BaseMainActivity.this, getString(R.string.reboot_your_device), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });

        // A failure more than two minutes after the last recorded one (or the first failure, since
        // the timestamp starts at -1) records the time and posts ERROR_ADAPTER. A repeat within
        // two minutes posts DEAD_ADAPTER and leaves the timestamp unchanged. Example: failures at
        // 0 s, 60 s and 150 s give ERROR, DEAD and ERROR.
        mWIOApp.getWIOSmartDevice().getLiveDataOnScanFail().observe(BaseMainActivity.this, integer -> {
                    if (mViewModel.isReasonableProfits()) {
                        mViewModel.setLastTimestampHasError(System.currentTimeMillis());
                        mViewModel.postAdapterError(ErrorBluetoothAdapter.ERROR_ADAPTER);
                    } else {
                        mViewModel.postAdapterError(ErrorBluetoothAdapter.DEAD_ADAPTER);
                    }
                }
        );

    }

    /**
     * Forwards to the view model, which either pushes the error into the running process or
     * reports it locally.
     */
    private void errorStopScan(String status) {
        mViewModel.setErrorStatus(status);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the activity as having left the foreground.
        mIsMinimized = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        registerBluetoothReceiver();
        registerConnectionInternetReceiver();
        registerGpsChangedReceiver();
        // Coming back after being stopped ends this activity; onDestroy then sees mIsMinimized and
        // relaunches the splash screen unless Back or a reload set mIsBackPressed. The receivers
        // registered just before are removed again in onDestroy.
        if (mIsMinimized)
            finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerBluetoothReceiver();
        registerConnectionInternetReceiver();
        registerGpsChangedReceiver();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so onDestroy skips the splash relaunch for a Back exit.
        mIsBackPressed = true;
    }

    @Override
    protected void onDestroy() {
        unregisterBluetoothReceivers();
        unregisterConnectionReceivers();
        unregisterGPSReceivers();

        // Removes the page-change callback registered in initViews.
        mViewPagerCapTest.unregisterOnPageChangeCallback(mViewPagerWizardAdapter.mCallbackPageChange);

        super.onDestroy();
        // Relaunches the splash screen in a new task when the activity went to the background and
        // was not closed with Back or by a reload.
        if (mIsMinimized && !mIsBackPressed) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void registerConnectionInternetReceiver() {
        if (mConnectionReceiver == null) {
            mConnectionReceiver = new ConnectionReceiver(mViewModel.getHomeGUI());
            registerReceiver(mConnectionReceiver, mConnectionReceiver.getFilter());
        }
    }

    private void registerBluetoothReceiver() {
        if (mBluetoothReceiver == null) {
            mBluetoothReceiver = new BluetoothReceiver(mViewModel.getHomeGUI());
            registerReceiver(mBluetoothReceiver, mBluetoothReceiver.getFilter());
        }
    }

    private void registerGpsChangedReceiver() {
        if (mGpsLocationReceiver == null) {
            mGpsLocationReceiver = new GpsLocationReceiver(mViewModel.getHomeGUI());
            registerReceiver(mGpsLocationReceiver, mGpsLocationReceiver.getFilter());
        }
    }

    private void unregisterConnectionReceivers() {
        // The field is cleared even when it was already null, so the next register call creates a
        // fresh receiver.
        if (this.mConnectionReceiver != null)
            unregisterReceiver(mConnectionReceiver);
        mConnectionReceiver = null;
    }

    private void unregisterBluetoothReceivers() {
        if (this.mBluetoothReceiver != null)
            unregisterReceiver(mBluetoothReceiver);
        this.mBluetoothReceiver = null;
    }

    private void unregisterGPSReceivers() {
        if (this.mGpsLocationReceiver != null)
            unregisterReceiver(mGpsLocationReceiver);
        mGpsLocationReceiver = null;
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

}
