/*
 * Shows a tappable barcode image as a header page and decides what each tap does. If the main view
 * model reports an earlier scan, the tap restarts scanning and shows the first screen. Otherwise
 * it checks camera permission. With permission it opens the camera page. When a rationale applies
 * it opens the app settings screen. Failing both, it asks through a launcher registered in
 * onCreate, whose granted result also opens the camera page.
 */
package com.project.ft2application.fragments.static_header.staticImage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;

import com.project.ft2application.R;
import com.project.ft2application.fragments.BaseFragmentPage;
import com.project.ft2application.utilities.Utils;

public class StaticScanImageFragment extends BaseFragmentPage {

  private StaticScanImageViewModel mViewModel;
  private ActivityResultLauncher<String> mRequestPermissionLauncher;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.static_scan_image_fragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ImageView viewById = view.findViewById(R.id.imageViewBarcodeScanner);
    viewById.setOnClickListener(v -> {
      // The keyboard is hidden before any navigation, whichever branch follows.
      Utils.hideKeyboardFrom(getContext(), view);

      if(mViewModelMain.isUserAlreadyScanned()){
        mViewModelMain.onStartScanQR();
        mViewModelMain.showFirstScreen();
      }
      else{
        // The check uses the application context. A granted permission leads straight to the
        // camera page without asking.
        if (ActivityCompat.checkSelfPermission(getContext().getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
          mViewModelMain.showCameraPage();
        }
        else{
          // Android returns true here after the user has denied once without choosing not to be
          // asked again. In that case this code opens the app's settings screen rather than asking
          // again.
          if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getContext().getPackageName(), null));
            startActivity(intent);
            Toast.makeText(getContext(), "Need camera permission for scan", Toast.LENGTH_SHORT).show();
          }
          else{
            // The answer to this request arrives in the callback registered in onCreate, not here.
            mRequestPermissionLauncher.launch(
                    Manifest.permission.CAMERA);
          }
        }
      }
    });


  }

  @Override
  public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mViewModel = new ViewModelProvider(this).get(StaticScanImageViewModel.class);

    // registerForActivityResult has to run before the fragment starts, so the launcher is created
    // here instead of in the click handler. The null check keeps a late result from touching an
    // unset main view model.
    mRequestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
              if (isGranted) {
                if (mViewModelMain != null) {
                  mViewModelMain.showCameraPage();
                }
              }
              else {
                Toast.makeText(getContext(), "Must allowed camera permission", Toast.LENGTH_SHORT).show();
              }
            });
  }

  /**
   * Becoming the visible page needs no work here.
   */
  @Override
  public void onVisible() {

  }


  /**
   * Text label for this page.
   */
  @Override
  public String getFragmentText() {
    return "Static scan image";
  }


}
