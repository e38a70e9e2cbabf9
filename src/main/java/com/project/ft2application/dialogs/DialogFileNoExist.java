/*
 * Shows a full-width popup with a dismiss button and an install-bootloader button, and forwards
 * each press to an optional CallbackOnDismiss. Both buttons close the dialog first and then call
 * the listener, so the listener runs after dismissal has been requested. The install button is
 * shown only when the last connected chip was recorded as SILAB.
 */
package com.project.ft2application.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.project.ft2application.R;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class DialogFileNoExist extends DialogFragment {


    /**
     * Receives the user's choice. onDismiss is called only for the dismiss button, not when the
     * dialog is closed in other ways, and installBootloader is called for the install button.
     */
    public interface CallbackOnDismiss {
        void onDismiss();

        void installBootloader();
    }

    private final CallbackOnDismiss mListener;

    /**
     * The framework recreates dialog fragments through this constructor, so a recreated dialog has
     * no listener and its buttons only close it.
     */
    public DialogFileNoExist() {
        this(null);
    }

    public DialogFileNoExist(CallbackOnDismiss listener) {
        this.mListener = listener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_ota_no_exist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatButton dismiss = view.findViewById(R.id.btnDismiss);
        AppCompatButton installBL = view.findViewById(R.id.btnInstallBootloader);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFileNoExist.this.dismiss();
                if (mListener != null)
                    mListener.onDismiss();
            }
        });
        // Read from module preferences each time the view is built. Any other stored status hides
        // the button with GONE, so it takes no space in the layout.
        boolean isChipSilabs = SharedPrefsModuleHelper.getInstance().getLastChipCapConnected() == SingletonHandleConnection.BootStatus.SILAB;
        installBL.setVisibility(isChipSilabs ? View.VISIBLE : View.GONE);
        installBL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFileNoExist.this.dismiss();
                if (mListener != null)
                    mListener.installBootloader();
            }
        });


    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
