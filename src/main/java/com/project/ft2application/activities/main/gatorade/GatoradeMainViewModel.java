/*
 * Supplies the ordered pages for this product flow: barcode scan, cap connection, calibration,
 * charger, bottle button, then offset configuration. The position in the list is the page order,
 * so reordering the list changes the flow the activity navigates through.
 */
package com.project.ft2application.activities.main.gatorade;

import android.app.Application;

import com.project.ft2application.activities.main.base.BaseMainViewModel;
import com.project.ft2application.fragments.BaseFragmentPage;
import com.project.ft2application.fragments.barcode_scanner.ScanBarcodeFragment;
import com.project.ft2application.fragments.button_pressed.BottleButtonFragment;
import com.project.ft2application.fragments.calibration_cap.gatorade.GatoradeCalibrationFragment;
import com.project.ft2application.fragments.cap_connected.BaseCapConnectedFragment;
import com.project.ft2application.fragments.charger.gatorade.GatoradeChargerFragment;
import com.project.ft2application.fragments.get_offset.gatorade.GatoradeGetOffsetConfigFragment;

import java.util.ArrayList;

public class GatoradeMainViewModel extends BaseMainViewModel {

    public GatoradeMainViewModel(Application application) {
        super(application);
    }

    @Override
    protected ArrayList<BaseFragmentPage> initPages() {
        // Double-brace initialization builds an anonymous ArrayList subclass and fills it in its
        // instance initializer. Each call creates fresh fragment instances.
        return new ArrayList<BaseFragmentPage>() {{
            add(new ScanBarcodeFragment());
            add(new BaseCapConnectedFragment());
            add(new GatoradeCalibrationFragment());
            add(new GatoradeChargerFragment());
            add(new BottleButtonFragment());
            add(new GatoradeGetOffsetConfigFragment());
        }};
    }

}
