/*
 * Scans barcodes with the camera. On the first valid Bluetooth address it plays a sound, saves the
 * address, restores the header and opens the connection screen for that address. The view model
 * receives each decode and posts the outcome, and the observer here acts once per visit. A finish
 * flag in the view model enforces that, and onVisible clears the flag. The camera preview follows
 * the fragment's resume and pause.
 */
package com.project.ft2application.fragments.static_header.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.project.ft2application.R;
import com.project.ft2application.fragments.BaseFragmentPage;
import com.project.ft2application.utilities.SoundManager;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class CameraFragment extends BaseFragmentPage {

    private DecoratedBarcodeView mBarcodeView;

    private CameraViewModel mViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_fragment, container, false);
    }

    @Override
    public void onVisible() {
        if (mViewModel == null) {
            return;
        }
        // Re-arms the scanner so the next valid scan is handled again; if onCreate has not run yet
        // there is no view model and nothing to reset.
        mViewModel.setIsFinish(false);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(CameraViewModel.class);

        // Observed with the fragment itself as owner, since this runs in onCreate before any view
        // lifecycle exists.
        mViewModel.getLiveDataResponse().observe(this, entry -> {

            // Failed scans have key false and carry only a message, so they are ignored here.
            if (!entry.getKey()) {
                return;
            }

            // Continuous decoding keeps posting successes for the same code, and the flag lets
            // only the first one through until onVisible clears it.
            if (mViewModel.isIsFinish()) {
                return;
            }

            mViewModel.setIsFinish(true);

            SoundManager.getInstance(getContext()).playSound();

            String macAddress = entry.getValue();
            // The address is saved before the screen switch, so the connection screen is opened
            // with an address already stored.
            SharedPrefsModuleHelper.getInstance().setMacAddress(macAddress);
            mViewModelMain.returnHeaderBack();
            mViewModelMain.showConnectionScreen(macAddress);
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBarcodeView = view.findViewById(R.id.barcodeView);
        CameraSettings settings = new CameraSettings();
        // Continuous autofocus helps keep the camera focused on a barcode held at varying
        // distances.
        settings.setFocusMode(CameraSettings.FocusMode.AUTO);
        settings.setContinuousFocusEnabled(true);
        settings.setAutoFocusEnabled(true);

        mBarcodeView.setCameraSettings(settings);

        // Each decode goes to the view model, which posts the outcome to the LiveData observed in
        // onCreate. The camera opens in onResume, which runs only while this page is shown.
        mBarcodeView.decodeContinuous(mViewModel);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (null == mBarcodeView) {
            return;
        }
        mBarcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mBarcodeView) {
            mBarcodeView.pause();
        }
    }


    @Override
    public String getFragmentText() {
        return "Camera";
    }
}
