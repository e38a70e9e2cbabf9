/*
 * Receives barcode decodes from the scanner, removes underscores, checks the text as a Bluetooth
 * address and posts the outcome as a pair of a success flag and a text. postValue allows posting
 * from any thread, and observers on the main thread see only the latest pair posted. mIsFinish is
 * plain state that the fragment reads and writes so it handles one success per visit.
 */
package com.project.ft2application.fragments.static_header.camera;

import android.bluetooth.BluetoothAdapter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.AbstractMap;
import java.util.Map;

public class CameraViewModel extends ViewModel implements BarcodeCallback {

    /**
     * A true key means the value is a valid address; a false key means the value is an error
     * message.
     */
    private final MutableLiveData<Map.Entry<Boolean, String>> mutableLiveDataResponse = new MutableLiveData<>();
    private boolean mIsFinish = false;

    public boolean isIsFinish() {
        return mIsFinish;
    }

    public void setIsFinish(boolean isFinish) {
        mIsFinish = isFinish;
    }

    public void onImageNoClear() {
        mutableLiveDataResponse.postValue(new AbstractMap.SimpleEntry<>(
                false, "onImageNoClear"));
    }

    public void onImageNoMacAddress(String msg) {
        mutableLiveDataResponse.postValue(new AbstractMap.SimpleEntry<>(
                false,"onImageNoMacAddress: "+msg));
    }

    public void onProcessFail(String msg) {
        mutableLiveDataResponse.postValue(new AbstractMap.SimpleEntry<>(
                        false,msg));

    }

    public void onMacAddressScannedSuccess(String msg) {
        mutableLiveDataResponse.postValue(new AbstractMap.SimpleEntry<>(
                true,msg));
    }

    public LiveData<Map.Entry<Boolean, String>> getLiveDataResponse() {
        return mutableLiveDataResponse;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {

        String macAddress = result.getText();

        // A decode without text posts nothing at all, not even a failure.
        if (macAddress == null) {
            return;
        }

        // Underscores are removed anywhere in the text, so "00:11:22:33:44:55_" becomes
        // "00:11:22:33:44:55" before it is checked.
        macAddress = macAddress.replaceAll("_", "");

        if (!isValid(macAddress)) {
            onImageNoMacAddress(macAddress);
            return;
        }

        onMacAddressScannedSuccess(macAddress);

    }

    private boolean isValid(String macAddress) {
        // checkBluetoothAddress accepts only the form XX:XX:XX:XX:XX:XX with upper-case hex
        // digits, so lower-case or dash-separated text fails.
        return BluetoothAdapter.checkBluetoothAddress(macAddress);
    }

}
