/*
 * Collects a Bluetooth MAC address typed into a field that starts filled with a vendor prefix
 * chosen by app type. A text watcher inserts colons while the user types forward. At 17 characters
 * it checks the address; a valid one is stored in the SDK's shared prefs and the main view model
 * is asked to show the connection screen. After that the field is reset for the next entry.
 */
package com.project.ft2application.fragments.barcode_scanner;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.project.ft2application.R;
import com.project.ft2application.factory.FactoryTypeProject;
import com.project.ft2application.fragments.BaseFragmentPage;
import com.project.ft2application.utilities.SoundManager;
import com.project.ft2application.utilities.Utils;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

/**
 * a fragment with a PCB image and a mac address input field prefilled with the vendor prefix.
 * listens for when the EditText string length is 17, and if it's a valid mac address saves it in the persistent storage
 * and asks the main view model to show the connection screen for it.
 */
public class ScanBarcodeFragment extends BaseFragmentPage {

    private static final String PREFIX_MAC_ADDRESS_CYPRESS = "BB:A0:50:";
    private static final String PREFIX_MAC_ADDRESS_SILAB = "94:DE:B8:";
    /**
     * Static, so it is shared by all instances and rewritten on each onViewCreated.
     */
    private static String PREFIX_MAC_ADDRESS;
    private ScanBarcodeViewModel mViewModel;
    /**
     * Lengths recorded around each edit tell forward typing from deletion, so backspacing over a
     * colon does not re-add it.
     */
    private int macLengthBefore;
    private int macLengthAfter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scan_barcode_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imagePcb = view.findViewById(R.id.imageViewPCB);
        EditText inputMac = view.findViewById(R.id.edtMacAddress);

        // 17 is six hex pairs plus five colons; AllCaps keeps the hex upper case, which
        // checkBluetoothAddress requires.
        inputMac.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(17)});
        PREFIX_MAC_ADDRESS = FactoryTypeProject.getAppType().equals(FactoryTypeProject.GATORADE) ? PREFIX_MAC_ADDRESS_SILAB : PREFIX_MAC_ADDRESS_CYPRESS;
        inputMac.setText(PREFIX_MAC_ADDRESS);

        inputMac.setOnTouchListener((v, event) -> {
            // Posted so the cursor moves to the end after the touch has placed it.
            inputMac.post(() -> inputMac.setSelection(inputMac.getText().length()));
            // Returning false lets the EditText handle the touch as usual.
            return false;
        });

        imagePcb.setImageResource(FactoryTypeProject.getPCBImage());

        inputMac.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                macLengthBefore = inputMac.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                macLengthAfter = inputMac.length();
                // auto insert ':' after every pair of hex digits while typing forward
                if (macLengthAfter > macLengthBefore) {
                    // Starting from the nine-character prefix, typing two digits gives 11, and
                    // (11+1)%3 is 0, so ':' is appended for 12. The limit of 15 stops a colon
                    // after the last pair: 17+1 is divisible by 3 but 17 > 15.
                    if (((inputMac.getText().length() + 1) % 3 == 0) && (inputMac.length() <= 15)) {
                        // setText inside afterTextChanged re-enters this watcher; the nested pass
                        // sees 11 before and 12 after, and 13%3 is not 0, so it adds nothing.
                        inputMac.setText(inputMac.getText().toString().toUpperCase() + ":");
                        inputMac.setSelection(inputMac.getText().length());
                    }
                }

                if (macLengthAfter == 17) {
                    String mac = inputMac.getText().toString();
                    // Rejects any 17-character text that is not six colon-separated upper-case hex
                    // pairs.
                    if (isMacAddressValid(mac)) {
                        Utils.hideKeyboardFrom(getContext(), inputMac);
                        SoundManager.getInstance(getContext()).playSound();
                        SharedPrefsModuleHelper.getInstance().setMacAddress(mac);
                        // This reset also re-enters the watcher, but the length drops to 9, so
                        // neither the colon step nor the 17-character branch runs.
                        inputMac.setText(PREFIX_MAC_ADDRESS);
                        // The header is restored before the connection screen is requested with
                        // the same address that was stored.
                        mViewModelMain.returnHeaderBack();
                        mViewModelMain.showConnectionScreen(mac);
                    }
                }
            }
        });
    }

    private boolean isMacAddressValid(String mac) {
        return BluetoothAdapter.checkBluetoothAddress(mac);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(ScanBarcodeViewModel.class);
    }

    @Override
    public String getFragmentText() {
        return "Scanner barcode";
    }

    @Override
    public void onVisible() {
    }
}
