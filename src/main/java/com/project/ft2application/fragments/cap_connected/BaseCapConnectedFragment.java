/*
 * Drives the cap connection page. A tap on the hand or play image starts a session through
 * mViewModelMain, and an observer on the shared status LiveData then shows step progress, handles
 * errors and runs the OTA update dialog. mIsUseStartSession, set in onResume and cleared in
 * onPause, gates both that observer and the repeating pulse animation, and a non-null dialogOTA
 * marks that an OTA update is running. When no firmware version is available, the user can start a
 * bootloader install, which downloads a file and reports the progress of
 * UtilsInstallBootloaderSilab in its own dialog.
 */
package com.project.ft2application.fragments.cap_connected;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.project.ft2application.R;
import com.project.ft2application.dialogs.DialogBootloaderSilab;
import com.project.ft2application.dialogs.DialogFileNoExist;
import com.project.ft2application.dialogs.DialogOTA;
import com.project.ft2application.enums.ErrorReason;
import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.factory.FactoryTypeProject;
import com.project.ft2application.fragments.BaseFragmentPage;
import com.velmerex.water_io_sdk.ble.ota_impl.ota_handler.UtilsInstallBootloaderSilab;
import com.velmerex.water_io_sdk.network.networks.RestApi;

public class BaseCapConnectedFragment extends BaseFragmentPage {
    private TextView mTextViewStatus;
    private Button mBtnRescan;
    private ProgressBar mProgressBarStatus;
    private ImageView mImageViewPlay;
    private ImageView mImageViewHand;
    private ImageView mImageViewErrorResult;
    private ImageView mImageViewEventToConnect;
    /**
     * True only between onResume and onPause, and it gates both the status observer and the pulse
     * loop.
     */
    private boolean mIsUseStartSession = false;
    /**
     * Non-null from showOTADialog until dismissDialog. While it is set, step text is not written
     * and updates are handled even when the page is paused.
     */
    private DialogOTA dialogOTA = null;


    private final View.OnClickListener mOnClickListenerStartScan = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mViewModelMain.startFT2Session(getActivity()); // Start search cap
            // Shows the status text and spinner, hides rescan and disables both start images, so
            // further taps are ignored until onVisible enables them again.
            mTextViewStatus.setVisibility(View.VISIBLE);
            mProgressBarStatus.setVisibility(View.VISIBLE);
            mBtnRescan.setVisibility(View.INVISIBLE);
            mImageViewHand.setEnabled(false);
            mImageViewPlay.setEnabled(false);
        }
    };

    private void startAnimationBtnPressed() {
        // One cycle shrinks the image to 75% over 1000 ms and grows it back over 1000 ms, so each
        // pulse lasts 2 s. The next cycle starts only if the page is still resumed, so the loop
        // ends with the cycle that is running at onPause.
        mImageViewEventToConnect.animate().scaleX(0.75f).scaleY(0.75f).setDuration(1000).withEndAction(
                () -> mImageViewEventToConnect.animate().scaleX(1f).scaleY(1f).setDuration(1000).withEndAction(
                        () -> {
                            if (mIsUseStartSession)
                                startAnimationBtnPressed();
                        }
                )
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ffaszdsa", "onResume");
        Log.v("BOOTLOADER", "BaseCapConnectedFragment onResume");
        mIsUseStartSession = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("ffaszdsa", "onPause");
        Log.v("BOOTLOADER", "BaseCapConnectedFragment onPause");
        mIsUseStartSession = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cap_connected_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the observer are set up only here, and onVisible checks mImageViewHand for
        // null to skip its work before this has run.
        loadViews(view);
    }


    private void showCircleProgressbar(String progress) {
        mTextViewStatus.setText(progress);
    }

    private void loadViews(View view) {
        mTextViewStatus = view.findViewById(R.id.textViewStatus);
        mBtnRescan = view.findViewById(R.id.btnRescan);
        mProgressBarStatus = view.findViewById(R.id.progressBarStatus);
        mImageViewPlay = view.findViewById(R.id.imageViewPlay);
        mImageViewHand = view.findViewById(R.id.imageViewHand);
        mImageViewErrorResult = view.findViewById(R.id.imageViewErrorResult);
        mImageViewEventToConnect = view.findViewById(R.id.imageViewEventToConnect);
        mImageViewHand.setOnClickListener(mOnClickListenerStartScan);
        mImageViewPlay.setOnClickListener(mOnClickListenerStartScan);

        mViewModelMain.getStatusLiveData().observe(getViewLifecycleOwner(), observableProgress -> {

                    // While the page is paused, updates pass through only if an OTA dialog is
                    // open, so OTA progress and finish still reach the dialog off screen.
                    if (!mIsUseStartSession) {
                        if (dialogOTA == null) {
                            Log.v("BOOTLOADER", "BaseCapConnectedFragment no on screen, dialogOTA == null");
                            return;
                        } else Log.v("BOOTLOADER", "BaseCapConnectedFragment no on screen, dialogOTA != null");
                    }

                    // The step number is shown as text only when no OTA dialog is open, and ERROR
                    // clears the text in its own branch.
                    if (dialogOTA == null && observableProgress != ProgressStatus.ERROR)
                        showCircleProgressbar("" + (observableProgress.getStepProgress()));

                    switch (observableProgress) {
                        case ERROR:
                            showCircleProgressbar("");
                            // Any ERROR first closes an open OTA dialog, so later OTA progress
                            // updates find dialogOTA null and are ignored.
                            dismissDialog();
                            // Assumes the ERROR data is a JsonObject with a string ERROR_KEY, and
                            // another shape makes the cast or getAsString throw.
                            JsonObject jsonObject = (JsonObject) observableProgress.getData();
                            String message = jsonObject.get("ERROR_KEY").getAsString();
                            // The keys split four ways. Charging shows its error image and hides
                            // the spinner but stays on the page. NO_AVAILABLE_VERSION opens a
                            // dialog offering a bootloader install, or a return to the first
                            // screen on dismiss. LIMITATION_PHONE_DEVICE stays on the page. Any
                            // other key returns to the first screen.
                            if (message.equals("TRY_START_CALIBRATE_IN_CHARGE")) {
                                mImageViewErrorResult.setVisibility(View.VISIBLE);
                                mImageViewErrorResult.setImageResource(R.drawable.calibration_fail_charging);
                                mProgressBarStatus.setVisibility(View.GONE);
                            } else if (message.equals("NO_AVAILABLE_VERSION")) {
                                DialogFileNoExist dialog = new DialogFileNoExist(new DialogFileNoExist.CallbackOnDismiss() {
                                    @Override
                                    public void onDismiss() {
                                        mViewModelMain.showFirstScreen();
                                    }

                                    @Override
                                    public void installBootloader() {
                                        showDialogBootloaderSilab();
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show(getChildFragmentManager(), "dialog");
                            } else if (!message.equals(ErrorReason.LIMITATION_PHONE_DEVICE.name()))
                                mViewModelMain.showFirstScreen();
                            break;
                        case OTA_2_VERSION_INFO:
                        case OTA_FROM_BOOT_2_VERSIONS_INFO:
                            // Both OTA paths share one handler, and their data is a JsonObject
                            // holding from_version and to_version.
                            showOTADialog((JsonObject) observableProgress.getData());
                            break;
                        case OTA_3_PROGRESS:
                        case OTA_FROM_BOOT_3_PROGRESS:
                            // The progress data must be an Integer for this unboxing cast, and
                            // updateDialogProgress drops it when no OTA dialog is open.
                            int progress = (int) observableProgress.getData();
                            Log.v("FASFASFAS", "datata: " + progress);
                            updateDialogProgress(progress);
                            break;
                        case OTA_4_FINISH:
                        case OTA_FROM_BOOT_4_FINISH:
                            // The ready image depends on the app type, and for any other type the
                            // current image is kept.
                            if (FactoryTypeProject.getAppType().equals("prod-gatorade")) {
                                mImageViewEventToConnect.setImageResource(R.drawable.ready_gx_ft2_3);
                            } else if (FactoryTypeProject.getAppType().equals("waterio-2020")) {
                                mImageViewEventToConnect.setImageResource(R.drawable.rechargeable_jig_2);
                            }

                            dismissDialog();
                            startAnimationBtnPressed();
                            break;
                    }
                }
        );
    }


    final void showDialogBootloaderSilab() {
        String startVersion = "" + mViewModelMain.getWioSmartDevice().getCapDetails().getHardwareVersion();
        // The target bootloader version is fixed here, and it is both passed to downloadFile and
        // shown in the dialog text.
        String newVersion = "" + "1202";


        String message = "From: " + startVersion + "\nTo: New bootloader version - " + newVersion;
        DialogBootloaderSilab dialog = new DialogBootloaderSilab(message);
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), "dialog");
        // download the bootloader file and install it on the cap
        RestApi.DownloadFile.getInstance().downloadFile(newVersion, (isSueccess, description, file) -> {
            // A failed download shows its description, closes the dialog and returns to the first
            // screen without attempting the install.
            if (!isSueccess) {
                Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                mViewModelMain.showFirstScreen();
                return;
            }
            Log.v("csdf", "isSSuccess: " + isSueccess + " , desc: " + description + ", File: " + file.length());

            // The installer gets the downloaded file and the device from mViewModelMain. Progress
            // goes to the dialog, and both error and finish close the dialog and return to the
            // first screen.
            UtilsInstallBootloaderSilab utilsInstallBootloaderSilab = new UtilsInstallBootloaderSilab(
                    file, getActivity(), mViewModelMain.getWioSmartDevice(), new UtilsInstallBootloaderSilab.ICallback() {
                @Override
                public void reportOnError(String description) {
                    Log.v("csdf", description);
                    Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    mViewModelMain.showFirstScreen();
                }

                @Override
                public void onProgressUpdate(int percent) {
                    dialog.updateProgress(percent);
                }

                @Override
                public void onFinish(String desc) {
                    Toast.makeText(getContext(), "Success", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    mViewModelMain.showFirstScreen();
                }
            });
            utilsInstallBootloaderSilab.start();

        });

    }

    private void dismissDialog() {
        Log.v("BOOTLOADER", "BaseCapConnectedFragment dismissDialog");
        // Clearing dialogOTA after the dismiss tells the observer that no OTA update is running,
        // so it shows step text again and again drops updates while the page is paused.
        if (dialogOTA != null) {
            dialogOTA.dismiss();
            Log.v("BOOTLOADER", "BaseCapConnectedFragment  dialogOTA.dismiss()");
            dialogOTA = null;
        }
    }

    private void updateDialogProgress(int progress) {

        if (dialogOTA != null)
            dialogOTA.updateProgress(progress);
    }

    private void showOTADialog(JsonObject jsonObject) {

        // Gson toString gives each value in its JSON form, so a string version keeps its quotation
        // marks. A missing key gives null, and the call on it throws.
        String message = "From: " + jsonObject.get("from_version").toString() + "\nTo: " + jsonObject.get("to_version").toString();
        // Assigning dialogOTA before showing the dialog marks the OTA update as running for the
        // observer.
        dialogOTA = new DialogOTA(message);
        dialogOTA.setCancelable(false);
        dialogOTA.show(getChildFragmentManager(), "dialog");
    }

    private void startPrepareAnimation() {
        mImageViewEventToConnect.clearAnimation();

        // The drawable must be an AnimationDrawable when start runs. For an app type other than
        // these two, the drawable already set is cast instead.
        if (FactoryTypeProject.getAppType().equals("prod-gatorade")) {
            mImageViewEventToConnect.setImageResource(R.drawable.prepare_the_gatorede_cap_for_ft2);
        } else if (FactoryTypeProject.getAppType().equals("waterio-2020")) {
            mImageViewEventToConnect.setImageResource(R.drawable.prepare_the_rechargable_cap_for_ft2);
        }
        ((AnimationDrawable) mImageViewEventToConnect.getDrawable()).start();
    }

    private CapConnectedViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(CapConnectedViewModel.class);
    }


    @Override
    public void onVisible() {
        // Returns early when onViewCreated has not loaded the views yet.
        if (mImageViewHand == null)
            return;

        Log.v("DEBUG---", "BaseCapConnectedFragment onVisible ");
        // Resets the page to its start state: the prepare animation runs, the error image is
        // hidden, both start images are enabled, and the spinner, status text and rescan button
        // are hidden.
        startPrepareAnimation();
        mImageViewErrorResult.setVisibility(View.INVISIBLE);
        mImageViewHand.setEnabled(true);
        mImageViewPlay.setEnabled(true);
        mProgressBarStatus.setVisibility(View.INVISIBLE);
        mTextViewStatus.setVisibility(View.INVISIBLE);
        mBtnRescan.setVisibility(View.INVISIBLE);

    }

    @Override
    public String getFragmentText() {
        return "Cap connected";
    }
}
