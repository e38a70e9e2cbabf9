/*
 * Determines on a background thread whether Wi-Fi or mobile data is connected and reduces that to
 * a Connectivity value. It then writes that value to both the optional HomeGUI and the shared
 * preferences helper. The caller must pass a Context to execute, since doInBackground reads the
 * first one. Because HomeGUI's setter notifies its listener, that listener also runs on the
 * background thread.
 */
package com.project.ft2application.asyncTasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.project.ft2application.entities.HomeGUI;
import com.project.ft2application.storage.SharedPrefsHelper;
import com.velmerex.water_io_sdk.network.enums.Connectivity;

public class ConnectivityChanges extends AsyncTask<Context, Void, Void> {

    private final HomeGUI homeGUI;

    public ConnectivityChanges(HomeGUI homeGUI) {
        this.homeGUI = homeGUI;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        // Throws if execute was called with no arguments.
        Context context = contexts[0];
        isWifiAdapterON(context);
        return null;
    }

    private void isWifiAdapterON(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null)
            return;
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        Connectivity connectivity;

        // On Lollipop and later every network is scanned and the results are ORed, so one
        // connected network of a type is enough to mark that type connected. Older releases query
        // each type directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connMgr.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connMgr.getNetworkInfo(network);
                // A network with no info is skipped.
                if (networkInfo == null)
                    continue;
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifiConnected |= networkInfo.isConnected();
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mobileConnected |= networkInfo.isConnected();
                }
            }
        } else { // else for SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null)
                wifiConnected = wifiInfo.isConnected();
            NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null)
                mobileConnected = mobileInfo.isConnected();
        }


        // Wi-Fi wins when both are connected. Wi-Fi true with mobile true gives WIFI, Wi-Fi false
        // with mobile true gives MOBILE, and both false gives NONE.
        if (mobileConnected || wifiConnected) {
            //There is Internet Access
            if (wifiConnected) {
                connectivity = Connectivity.WIFI;
            } else {
                connectivity = Connectivity.MOBILE;
            }

        } else {
            //no Internet Access
            connectivity = Connectivity.NONE;
        }
        // HomeGUI only learns yes or no, while preferences keep which kind of connection it was.
        if (homeGUI != null)
            homeGUI.setHasConnectivity(connectivity != Connectivity.NONE);
        SharedPrefsHelper.getInstance().setStatusConnectivity(connectivity);
        Log.d("NetworkInfoTETST", "Wifi connected: " + wifiConnected);
        Log.d("NetworkInfoTETST", "Mobile connected: " + mobileConnected);

    }

}
