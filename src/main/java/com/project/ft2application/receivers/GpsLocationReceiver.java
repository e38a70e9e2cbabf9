package com.project.ft2application.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.project.ft2application.entities.HomeGUI;
import com.velmerex.water_io_sdk.ble.utilities.GpsUtils;

public class GpsLocationReceiver extends BroadcastReceiver {

    private final HomeGUI mHomeGUI;

    public GpsLocationReceiver(HomeGUI mHomeGUI) {
        this.mHomeGUI = mHomeGUI;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast tells only that something changed, so the location setting is read again.
        mHomeGUI.setHasGpsAdapters(GpsUtils.isLocationEnabled(context));
    }

    /**
     * Matches only PROVIDERS_CHANGED_ACTION. Pass this filter when registering the receiver.
     */
    public IntentFilter getFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        return filter;
    }
}
