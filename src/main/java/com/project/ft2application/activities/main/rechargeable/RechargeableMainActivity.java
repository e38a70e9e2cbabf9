/*
 * Builds the rechargeable flow's activity, wired like the sibling main activity. It configures a
 * foreground-only SDK app object with the shared routine-command procedure and event handler,
 * observes it through the lifecycle, and gives its smart device to the view model. It then maps
 * progress statuses to page moves. It differs from the sibling in two ways: it also returns to the
 * first page when vibration fails, and it logs every page-advancing status.
 */
package com.project.ft2application.activities.main.rechargeable;

import android.util.Log;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.project.ft2application.activities.main.base.BaseMainActivity;
import com.project.ft2application.enums.ErrorReason;
import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.wio_sdk.RoutineCommandsProcedure;
import com.project.ft2application.wio_sdk.WIO_SDK_Impl;
import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.WIOConfig;
import com.velmerex.water_io_sdk.ble.sdkEngine.lifecycleModel.WIOAppFactory;

public class RechargeableMainActivity extends BaseMainActivity {

    @Override
    public void initViewModel() {
        // Provides the rechargeable view model, which keeps the parent's behaviour and swaps in
        // its own page list.
        mViewModel = new ViewModelProvider(this).get(RechargeableMainViewModel.class);
    }

    @Override
    public void initWIOAppModel() {
        mWIOApp = WIOAppFactory.getWioApp(this, new WIOConfig()
                .setAppMode(AppMode.FOREGROUND_ONLY)
                .setDefaultProcedureDevice(RoutineCommandsProcedure.class)
                .setWIODeviceEventsImp(WIO_SDK_Impl.class)
                .build());
        // Lets the SDK app object react to this activity's lifecycle events.
        getLifecycle().addObserver(mWIOApp);

        // Depends on initViewModel having already assigned mViewModel.
        mViewModel.setWIODevice(mWIOApp.getWIOSmartDevice());

        mViewModel.getStatusLiveData().observe(this, (ProgressStatus status) -> {
            // Verbose logging applies only to steps whose progress value exceeds 18; it has no
            // effect on navigation.
            if( status.getStepProgress() > 18){
                Log.v("HADAD", "RCH getStatusLiveData().observe:  "+status.getDescDebug());

            }
            switch (status){
                case SET_PARING:
                    mViewModel.showCalibrateScreen();
                    break;
                case ERROR:
                    // Expects a JsonObject with an ERROR_KEY entry naming an ErrorReason. Either
                    // of the two reasons below restarts the flow at the first page; other reasons
                    // keep the current page.
                    JsonObject data = (JsonObject) status.getData();
                    String errorKey = data.get("ERROR_KEY").getAsString();
                    if(errorKey.equals(ErrorReason.LIMITATION_PHONE_DEVICE.name(  ))
                       || errorKey.equals(ErrorReason.VIBRATION_NOT_WORK.name())) {
                        mViewModel.showFirstScreen();
                    }
                    break;
                case SEND_RESET_CMD:
                case ON_STOP_CHARGING:
                case ON_BUTTON_PRESSED:
                case ON_SIGNAL_RATE_CAP_RES:
                     // Logs each advancing status regardless of step progress, then moves forward
                     // exactly one page.
                     Log.v("HADAD", "getStatusLiveData().observe:  "+status.getDescDebug());
                    mViewModel.showNextScreen(status.getDescDebug());
                    break;
            }

        });

    }
}
