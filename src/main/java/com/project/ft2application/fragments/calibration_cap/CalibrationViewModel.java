/*
 * Empty ViewModel that the cap calibration pages get in onCreate.
 */
package com.project.ft2application.fragments.calibration_cap;

import androidx.lifecycle.ViewModel;

public class CalibrationViewModel extends ViewModel {
}
