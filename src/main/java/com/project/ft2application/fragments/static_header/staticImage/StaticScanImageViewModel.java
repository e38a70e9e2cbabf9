/*
 * View model with no state, created by StaticScanImageFragment in onCreate.
 */
package com.project.ft2application.fragments.static_header.staticImage;

import androidx.lifecycle.ViewModel;

public class StaticScanImageViewModel extends ViewModel {

  public StaticScanImageViewModel(){


  }
}
