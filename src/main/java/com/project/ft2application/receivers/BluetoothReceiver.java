package com.project.ft2application.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.project.ft2application.entities.HomeGUI;

public class BluetoothReceiver extends BroadcastReceiver {

    private final HomeGUI mHomeGUI;

    public BluetoothReceiver(HomeGUI mHomeGUI) {
        this.mHomeGUI = mHomeGUI;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a fully on adapter counts; turning on and turning off count as off.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        mHomeGUI.setHasBluetooth(state == BluetoothAdapter.STATE_ON);
    }

    /**
     * Matches only ACTION_STATE_CHANGED. Pass this filter when registering the receiver.
     */
    public IntentFilter getFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }
}
