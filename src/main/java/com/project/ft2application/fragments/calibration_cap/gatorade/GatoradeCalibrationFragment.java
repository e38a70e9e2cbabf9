/*
 * Shows the cap calibration page and turns calibration errors from the shared status LiveData into
 * an error picture. Each ERROR update carries a JsonObject whose ERROR_KEY string adds to
 * counterError, and the running total picks the error image before the page switches to a fail
 * state with the X image. onVisible clears the count and hides the results, so the count only
 * builds up between two calls of it. Subclasses change only the bottle picture, through
 * getBottleImage.
 */
package com.project.ft2application.fragments.calibration_cap.gatorade;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.project.ft2application.R;
import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.fragments.BaseFragmentPage;
import com.project.ft2application.fragments.calibration_cap.CalibrationViewModel;

public class GatoradeCalibrationFragment extends BaseFragmentPage {
    /**
     * Running error score since the last onVisible: OFFSET_FAIL adds 1 and SIGNAL_RATE_FAIL adds
     * 2, so both together give 3.
     */
    int counterError = 0;
    private ImageView mImageViewErrorResult;
    private ImageView mImageViewResult;
    private ProgressBar mProgressBarStatus;
    private TextView mTxtError;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calibration_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTxtError = view.findViewById(R.id.txtError);
        mImageViewResult = view.findViewById(R.id.imageViewResult);
        mImageViewErrorResult   = view.findViewById(R.id.imageViewErrorResult);
        mProgressBarStatus = view.findViewById(R.id.progressBarStatus);

        ImageView imageViewBottle = view.findViewById(R.id.imageViewBottle);
        // Calls the overridable getBottleImage, so a subclass sets its picture before any status
        // arrives.
        imageViewBottle.setImageResource(getBottleImage());

        mViewModelMain.getStatusLiveData().observe(getViewLifecycleOwner(), new Observer<ProgressStatus>() {
            @Override
            public void onChanged(ProgressStatus progressStatus) {
                // Updates that arrive while the page is paused are dropped and are never counted
                // later.
                if (!isUserInScreen) {
                    return;
                }
                if(progressStatus == ProgressStatus.ERROR) {
                    // Assumes the ERROR data is a JsonObject with a string ERROR_KEY, and any
                    // other shape makes the cast or getAsString throw.
                    JsonObject jsonObject = (JsonObject) progressStatus.getData();
                    String message = jsonObject.get("ERROR_KEY").getAsString();
                    if (message.equals("OFFSET_FAIL"))
                        counterError++;
                    if (message.equals("SIGNAL_RATE_FAIL"))
                        counterError += 2;

                    // Example: an OFFSET_FAIL alone gives 1 and the calibration image, and a
                    // SIGNAL_RATE_FAIL alone gives 2. OFFSET_FAIL followed by SIGNAL_RATE_FAIL
                    // gives 3 and the combined image. A total of 0 or above 3 leaves the error
                    // image as it was.
                    if (counterError == 1){
                        mImageViewErrorResult.setVisibility(View.VISIBLE);
                        mImageViewErrorResult.setImageResource(R.drawable.calibration_error);
                    }
                    else if (counterError == 2) {
                        mImageViewErrorResult.setVisibility(View.VISIBLE);
                        mImageViewErrorResult.setImageResource(R.drawable.signalrate_error);
                    }
                    else if (counterError == 3) {
                        mImageViewErrorResult.setVisibility(View.VISIBLE);
                        mImageViewErrorResult.setImageResource(R.drawable.error_combine);
                    }

                    Log.v("ProgressStatus", "GatoradeCalibrationFragment");
                    // The empty message clears the error text, and the fail look is shown for
                    // every ERROR whatever its key.
                    showFail("");
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        isUserInScreen = false;
        Log.v("DEBUG---", "GatoradeCalibrationFragment onPause ");
    }

    @Override
    public void onResume() {
        super.onResume();
        isUserInScreen = true;
        Log.v("DEBUG---", "GatoradeCalibrationFragment onResume ");
    }

    private void showFail(String message) {
        mTxtError.setText(message);
        mProgressBarStatus.setVisibility(View.INVISIBLE);
        mImageViewResult.setVisibility(View.VISIBLE);
        mImageViewResult.setImageResource(R.drawable.x);
    }

    private CalibrationViewModel mViewModel;
    private boolean isUserInScreen;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(CalibrationViewModel.class);
    }

    @Override
    public void onVisible() {
        counterError = 0;
        // Resource id 0 clears the image, so an old error picture cannot show when the page
        // becomes visible again.
        mImageViewErrorResult.setImageResource(0);
        mProgressBarStatus.setVisibility(View.VISIBLE);
        mImageViewResult.setVisibility(View.INVISIBLE);
        mImageViewErrorResult.setVisibility(View.INVISIBLE);
    }

    public int getBottleImage() {
        return R.drawable.gx_on_jig;
    }

    @Override
    public String getFragmentText() {
        return "Cap calibrated";
    }
}
