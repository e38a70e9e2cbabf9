/*
 * Restarts the Bluetooth adapter behind a progress dialog that the user cannot cancel.
 * initBluetoothAdapter shows the dialog and turns the default adapter off if it is on. 1.5 seconds
 * later it turns the adapter on and closes the dialog, either at once or 13 seconds after that.
 * The dialog is held in one field that the show and close steps share. Each Handler binds to the
 * calling thread's Looper, so calls need a thread that has one.
 */
package com.project.ft2application.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import com.project.ft2application.R;

public class FixDeathBluetoothAdapter {

    private ProgressDialog mProgressDialog;
    private final Activity activity;

    public FixDeathBluetoothAdapter(Activity activity) {
        this.activity = activity;
    }

    private void showCircleProgressbar(String text) {
        mProgressDialog = new ProgressDialog(activity);

        mProgressDialog.setTitle(text);
        mProgressDialog.setMessage(activity.getText(R.string.waiting));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void closeDialog() {
        if (mProgressDialog == null) {
            return;
        }

        // Dismiss is skipped once the activity is destroyed, but the reference is still dropped,
        // so a second close does nothing.
        if (!activity.isDestroyed()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    public void initBluetoothAdapter(boolean isDelayedRssiKit) {
        showCircleProgressbar(activity.getResources().getString(R.string.initialize_bluetooth_adapter));
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
        new Handler().postDelayed(() -> {
            mBluetoothAdapter.enable();
            // With the delay, the dialog stays up for about 14.5 seconds in total (1.5 s plus 13
            // s) instead of 1.5 s.
            if (isDelayedRssiKit) {
                closeDialogWithDelay();
            } else {
                closeDialog();
            }
        }, 1500);
    }

    private void closeDialogWithDelay() {
        new Handler().postDelayed(() -> {
            closeDialog();
        }, 13000);
    }
}
