package com.project.ft2application.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.project.ft2application.R;
import com.project.ft2application.activities.main.base.BaseMainViewModel;
import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.factory.FactoryTypeProject;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

/**
 * The bench for the firmware runs, with the stand-in server's own firmware
 * (stubs/host/data/firmware: 4.20 for Cypress hardware 4, 5.20 for Silab hardware 5, nothing for
 * hardware 7, and the Silab bootloader 1202): the operator logs in, types a cap's MAC and taps play.
 */
final class FirmwareBench {

    final Activity main;
    final BaseMainViewModel model;

    /** Logs in with the account of the e-mail and waits on the main screen. */
    FirmwareBench(String email) throws Exception {
        Host.install();
        main = Bench.logIn(email);
        model = new ViewModelProvider((FragmentActivity) main).get(FactoryTypeProject.getMainViewModel());
    }

    /** Types the MAC after the prefilled prefix and taps play. */
    void start(String macEnd) {
        EditText field = main.findViewById(R.id.edtMacAddress);
        for (char c : macEnd.toCharArray())
            field.getText().append(c);
        Host.waitSeconds(0.5);
        main.findViewById(R.id.imageViewPlay).performClick();
        Host.waitSeconds(0);
    }

    ProgressStatus status() {
        return model.getStatusLiveData().getValue();
    }

    /**
     * Lets the run go on until the status or an error, at the wall clock's pace: the SDK tells a
     * cap in its bootloader by adverts seen 4 s apart on the wall clock.
     */
    ProgressStatus runUntil(ProgressStatus wanted, double seconds) throws InterruptedException {
        for (double waited = 0; waited < seconds && status() != wanted && status() != ProgressStatus.ERROR; waited += 0.5) {
            long wall = System.currentTimeMillis();
            Host.waitSeconds(0.5);
            Thread.sleep(Math.max(0, 500 - (System.currentTimeMillis() - wall)));
        }
        return status();
    }

    /** The progress dialogs shown (DialogOTA, DialogBootloaderSilab): their version text and percentage. */
    static List<String> progressDialogs() {
        List<String> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView versions = dialog.findViewById(R.id.textViewVersionName);
            if (versions != null)
                shown.add(versions.getText() + " " + ((TextView) dialog.findViewById(R.id.textViewPercentage)).getText());
        }
        return shown;
    }
}
