/*
 * Adapts OtaHelperSilab to upload a firmware file to one device. The constructor wires helper
 * events into ICallback, posting each to the activity's UI thread, then sets the file, MAC address
 * and an MTU read from shared prefs. start stops scanning before starting the upload, and stop
 * halts the upload and then scanning.
 */
package com.velmerex.water_io_sdk.ble.ota_impl.ota_handler;

import android.app.Activity;

import com.velmerex.water_io_sdk.R;
import com.velmerex.water_io_sdk.ble.entities.WIOSmartDevice;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;
import com.velmerex.wio_fota.silab.CapDetails;
import com.velmerex.wio_fota.silab.OtaHelperInterface;
import com.velmerex.wio_fota.silab.OtaHelperSilab;
import com.velmerex.wio_fota.silab.OtaState;

import java.io.File;

public class UtilsInstallBootloaderSilab {

    public interface ICallback {
        void onFinish(String message);

        void reportOnError(String error);

        void onProgressUpdate(int progress);
    }

    private final OtaHelperSilab otaHelperSilab;
    private final Activity activity;
    private final ICallback callback;
    private final WIOSmartDevice wioSmartDevice;

    public UtilsInstallBootloaderSilab(File file, Activity activity, WIOSmartDevice device, ICallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.wioSmartDevice = device;
        this.otaHelperSilab = new OtaHelperSilab(new OtaHelperInterface() {
            @Override
            public void uploadProgressPercent(String message) {
                // The helper reports progress as text. It is parsed to an int on the UI thread, so
                // a non-numeric message throws there.
                activity.runOnUiThread(() -> callback.onProgressUpdate(Integer.parseInt(message)));
            }

            @Override
            public void currentOtaState(String message) {
            }

            @Override
            public void currentEnumState(OtaState state) {
                // Only the Successfully and Error states reach the callback; every other state is
                // ignored.
                activity.runOnUiThread(() -> {
                    if (state == OtaState.Successfully) {
                        callback.onFinish(activity.getString(R.string.successfully_ota));
                    } else if (state == OtaState.Error) {
                        // The state name is appended after the localized failure text, so
                        // reportOnError receives a message such as "<ota_fail> Error".
                        callback.reportOnError(activity.getString(R.string.ota_fail) + " " + state.name());
                    }
                });
            }

            @Override
            public void totalUploadTimeMilliseconds(long time) {
            }

            @Override
            public void errorMessage(String message) {
                activity.runOnUiThread(() -> callback.reportOnError(activity.getString(R.string.ota_fail) + " " + message));
            }

            @Override
            public void onCapDetailsRead(CapDetails capDetails) {
            }
        }, activity.getApplicationContext());

        otaHelperSilab.setFile(file);
        otaHelperSilab.setMacAddress(device.getMacAddress());
        // The MTU comes from shared prefs each time a new instance is built, so changes apply to
        // later uploads only.
        otaHelperSilab.setMtu(SharedPrefsModuleHelper.getInstance().getMTUSilabOTA());
    }


    public void start() {
        // Scanning is stopped before the upload begins.
        wioSmartDevice.stopScan();
        otaHelperSilab.start();
    }

    public void stop() {
        otaHelperSilab.stopUpload();
        wioSmartDevice.stopScan();
    }

}
