/*
 * View model with no state, created by RechargeableVibrationFragment in onCreate.
 */
package com.project.ft2application.fragments.vibration;

import androidx.lifecycle.ViewModel;

public class RechargeableVibrationViewModel extends ViewModel {

  public RechargeableVibrationViewModel(){

  }
}
