/*
 * Broadcast receiver that, on each broadcast it gets, starts a new ConnectivityChanges run. The
 * run gets the HomeGUI passed at construction and the receiving context. getFilter supplies the
 * filter to register this receiver with.
 */
package com.project.ft2application.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.project.ft2application.asyncTasks.ConnectivityChanges;
import com.project.ft2application.entities.HomeGUI;

public class ConnectionReceiver extends BroadcastReceiver {

    private final HomeGUI mHomeGUI;

    public ConnectionReceiver(HomeGUI mHomeGUI) {
        this.mHomeGUI = mHomeGUI;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new ConnectivityChanges(mHomeGUI).execute(context);
    }

    /**
     * The filter matches only CONNECTIVITY_ACTION, so the receiver hears connectivity changes only
     * when registered with it.
     */
    public IntentFilter getFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }
}
