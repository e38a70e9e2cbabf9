package com.project.ft2application.utilities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.ft2application.R;
import com.project.ft2application.activities.main.base.BaseMainViewModel;
import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.factory.FactoryTypeProject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.IOException;

import standin.Host;
import standin.server.StandInServer;

/**
 * The factory bench for the test runs (a test class using it has @Config(instrumentedPackages =
 * Host.APP)): the operator, logged in on the main screen of the e-mail's type, who types a MAC,
 * taps play and answers the vibration; the system's part in Bluetooth going off or a scan failing;
 * and what the run left on the screen and at the stand-in server.
 */
public final class Bench {

    public static final String GATORADE = "prod-gatorade@factory.test";
    public static final String RECHARGEABLE = "waterio-2020@factory.test";

    public final StandInServer server;
    public final Activity main;
    public final BaseMainViewModel model;
    private String mErrorKey;

    /** Logs in with the account of the e-mail and waits on the main screen. */
    public Bench(String email) throws IOException {
        Host.setTimeOfDay();
        server = Host.install();
        main = logIn(email);
        model = new ViewModelProvider((FragmentActivity) main).get(FactoryTypeProject.getMainViewModel());
        // the error as the screens got it (a time-out clears the statuses' data right after)
        model.getStatusLiveData().observeForever(status -> {
            if (status == ProgressStatus.ERROR) mErrorKey = ((JsonObject) status.getData()).get("ERROR_KEY").getAsString();
        });
    }

    /** Launches the app, logs in with the account of the e-mail and returns the main screen. */
    static Activity logIn(String email) {
        Host.launch();
        Host.waitSeconds(2);
        Activity login = Host.foreground();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(email.startsWith("prod") ? "gatorade-ft2" : "rechargeable-ft2");
        login.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 20 && Host.foreground().findViewById(R.id.edtMacAddress) == null; i++) {
            Host.waitSeconds(0.5);
        }
        return Host.foreground();
    }

    /** Types after the prefilled vendor prefix, one key at a time. */
    public void typeMac(String rest) {
        EditText field = main.findViewById(R.id.edtMacAddress);
        for (char c : rest.toCharArray()) field.getText().append(c);
        Host.waitSeconds(0.5);
    }

    /** The operator turns Bluetooth off; the system tells the apps. */
    public void bluetoothOff() {
        Host.bluetooth(false);
        Host.waitSeconds(0.5);
    }

    /** The radio reports a failed scan to the app's running scan. */
    public void scanFails(int errorCode) {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(scanner).getActiveScans()) {
            try {
                scan.pendingIntent().send(RuntimeEnvironment.getApplication(), 0,
                        new Intent().putExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, errorCode));
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public int page() {
        return ((ViewPager2) main.findViewById(R.id.viewPagerCapTest)).getCurrentItem();
    }

    /** The drawable the current page shows in its image view of that id, or 0. */
    public int image(int imageViewId) {
        ImageView view = model.getPages().get(page()).requireView().findViewById(imageViewId);
        return view.isShown() && view.getDrawable() != null ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    public void tapPlay() {
        main.findViewById(R.id.imageViewPlay).performClick();
    }

    /** Lets the run go on until it ends (success or error) or the seconds have passed. */
    public ProgressStatus runFor(double seconds) {
        for (double waited = 0; waited < seconds && !ended(); waited += 0.5) {
            Host.waitSeconds(0.5);
        }
        return model.getStatusLiveData().getValue();
    }

    /** Lets the run go on until it reaches the status, ends, or the seconds have passed. */
    public void runUntil(ProgressStatus wanted, double seconds) {
        for (double waited = 0; waited < seconds && !ended() && model.getStatusLiveData().getValue() != wanted; waited += 0.5) {
            Host.waitSeconds(0.5);
        }
    }

    /** The operator waits for the yes and no buttons and taps one. */
    public void answerVibration(boolean felt) {
        Host.waitSeconds(1.5);
        View button = main.findViewById(felt ? R.id.imgYes : R.id.imgNo);
        if (!button.isShown()) throw new IllegalStateException("The vibration buttons are not shown");
        button.performClick();
    }

    private boolean ended() {
        ProgressStatus status = model.getStatusLiveData().getValue();
        return status == ProgressStatus.ERROR || status == ProgressStatus.FINISH_SUCCESS;
    }

    public String errorKey() {
        return mErrorKey;
    }

    /** The test_results record of the run at the server's database. */
    public JsonObject testResult() {
        Host.waitSeconds(1);
        JsonElement results = server.database("ft2/test_results");
        if (results == null || results.getAsJsonObject().size() != 1) return null;
        return results.getAsJsonObject().entrySet().iterator().next().getValue().getAsJsonObject();
    }
}
