/*
 * Reuses the calibration page unchanged except for the bottle picture, which getBottleImage swaps
 * for the rechargeable jig image.
 */
package com.project.ft2application.fragments.calibration_cap.rechargeable;

import com.project.ft2application.R;
import com.project.ft2application.fragments.calibration_cap.gatorade.GatoradeCalibrationFragment;

public class RechargeableCalibrationFragment extends GatoradeCalibrationFragment {
    @Override
    public int getBottleImage() {
        return R.drawable.rechargeable_jig_only;
    }
}
