/*
 * Sets up the device SDK app object for foreground-only use with the shared routine-command
 * procedure and device-event handler, and ties it to this activity's lifecycle. It then hands the
 * SDK's smart device to the view model and drives page navigation from the view model's progress
 * status stream. Pairing moves to calibration, certain errors return to the first page, and four
 * step-completion statuses advance one page.
 */
package com.project.ft2application.activities.main.gatorade;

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

public class GatoradeMainActivity extends BaseMainActivity {

    @Override
    public void initViewModel() {
        // ViewModelProvider scoped to this activity returns the same view model instance across
        // configuration changes.
        mViewModel = new ViewModelProvider(this).get(GatoradeMainViewModel.class);
    }

    @Override
    public void initWIOAppModel(){
        mWIOApp = WIOAppFactory.getWioApp(this, new WIOConfig()
                .setAppMode(AppMode.FOREGROUND_ONLY)
                .setDefaultProcedureDevice(RoutineCommandsProcedure.class)
                .setWIODeviceEventsImp(WIO_SDK_Impl.class)
                .build());
        // Registering the SDK app object as a lifecycle observer lets it follow this activity's
        // start, stop and destroy events.
        getLifecycle().addObserver(mWIOApp);

        // Reads mViewModel, so initViewModel must already have run when this method is called.
        mViewModel.setWIODevice(mWIOApp.getWIOSmartDevice());

        // With this activity as owner, the callback only fires while the activity is started and
        // is removed on destroy.
        mViewModel.getStatusLiveData().observe(this, (ProgressStatus status) -> {
            if( status.getStepProgress() > 18){
                Log.v("HADAD", "GX getStatusLiveData().observe:  "+status.getDescDebug());
            }
            switch (status){
                case SET_PARING:
                    mViewModel.showCalibrateScreen();
                    break;
                case ERROR:
                    // ERROR statuses carry a JsonObject whose ERROR_KEY holds an ErrorReason name.
                    // Only LIMITATION_PHONE_DEVICE resets to the first page; any other reason
                    // leaves the current page showing.
                    JsonObject data = (JsonObject) status.getData();
                    String errorKey = data.get("ERROR_KEY").getAsString();
                    if(errorKey.equals(ErrorReason.LIMITATION_PHONE_DEVICE.name())) {
                        mViewModel.showFirstScreen();
                    }
                    break;
                // These four statuses each advance exactly one page. Any status not listed here is
                // ignored.
                case SEND_RESET_CMD:
                case ON_STOP_CHARGING:
                case ON_BUTTON_PRESSED:
                case ON_SIGNAL_RATE_CAP_RES:
                    mViewModel.showNextScreen(status.getDescDebug());
                    break;
            }

        });

    }
}
