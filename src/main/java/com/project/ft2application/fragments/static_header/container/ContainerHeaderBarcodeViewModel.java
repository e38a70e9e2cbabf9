/*
 * Builds the list of header pages once, in the constructor, and keeps it for as long as the view
 * model lives, so a rebuilt view gets the same page list.
 */
package com.project.ft2application.fragments.static_header.container;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.project.ft2application.fragments.BaseFragmentPage;
import com.project.ft2application.fragments.static_header.camera.CameraFragment;
import com.project.ft2application.fragments.static_header.staticImage.StaticScanImageFragment;

import java.util.ArrayList;

public class ContainerHeaderBarcodeViewModel extends AndroidViewModel {

  private final ArrayList<BaseFragmentPage> mPages = new ArrayList<>();

  public ContainerHeaderBarcodeViewModel(@NonNull Application application) {
    super(application);
    initPages();
  }

  /**
   * Insertion order fixes the page indices: static scan image is 0 and camera is 1.
   */
  private void initPages(){
    mPages.add(new StaticScanImageFragment());
    mPages.add(new CameraFragment());
  }

  /**
   * Returns the stored list itself, so any change a caller makes reaches the adapter that uses it.
   */
  public ArrayList<BaseFragmentPage> getPages() {
    return mPages;
  }

}
