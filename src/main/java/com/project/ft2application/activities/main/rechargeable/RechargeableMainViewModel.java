/*
 * Reuses all of the parent main view model's behaviour and only replaces its page list with
 * rechargeable variants. The page sequence keeps the same six positions. The vibration test takes
 * the slot the bottle-button page holds in the parent flow, and calibration, charger and offset
 * pages use rechargeable versions.
 */
package com.project.ft2application.activities.main.rechargeable;

import android.app.Application;

import com.project.ft2application.activities.main.gatorade.GatoradeMainViewModel;
import com.project.ft2application.fragments.BaseFragmentPage;
import com.project.ft2application.fragments.barcode_scanner.ScanBarcodeFragment;
import com.project.ft2application.fragments.calibration_cap.rechargeable.RechargeableCalibrationFragment;
import com.project.ft2application.fragments.cap_connected.BaseCapConnectedFragment;
import com.project.ft2application.fragments.charger.rechargeable.RechargeableChargerFragment;
import com.project.ft2application.fragments.get_offset.rechargeable.RechargeableGetOffsetConfigFragment;
import com.project.ft2application.fragments.vibration.RechargeableVibrationFragment;

import java.util.ArrayList;

public class RechargeableMainViewModel extends GatoradeMainViewModel {

    public RechargeableMainViewModel(Application application) {
        super(application);
    }

    @Override
    protected ArrayList<BaseFragmentPage> initPages() {
        // Builds a new list with fresh fragments on each call. The index of each page must stay in
        // step with the order in which the activity's statuses advance the flow.
        return new ArrayList<BaseFragmentPage>() {{
            add(new ScanBarcodeFragment());
            add(new BaseCapConnectedFragment());
            add(new RechargeableCalibrationFragment());
            add(new RechargeableChargerFragment());
            add(new RechargeableVibrationFragment());
            add(new RechargeableGetOffsetConfigFragment());
        }};
    }


}
