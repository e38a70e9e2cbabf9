/*
 * Broadcast receiver that runs on each connectivity change. It classifies the current network as
 * MOBILE, WIFI, OTHER or NONE, saves the result in the shared preferences helper and compares it
 * with the value stored before. A change in the stored name triggers a LIMITATION_CHANGED
 * attribute report through WIONetwork.Settings. Any state other than NONE starts a
 * ResendFailAsyncTask to retry failed sends. getFilter supplies the CONNECTIVITY_CHANGE filter
 * that the receiver is registered with.
 */
package com.velmerex.water_io_sdk.network.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.velmerex.water_io_sdk.ble.enums.TriggerReport;
import com.velmerex.water_io_sdk.network.enums.Connectivity;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.network.utilities.ResendFailAsyncTask;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class ConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null){
            return;
        }

        // Read before the new value is saved, so the comparison below sees the previous state;
        // equals is called on this value, so it is dereferenced.
        final String currentConnectivity = SharedPrefsModuleHelper.getInstance().getStatusConnectivity();
        final Connectivity newConnectivity;
        // On Android 10 and later the active network's capabilities decide the state; older
        // versions scan the NetworkInfo of every network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isConnectedToTheInternet = false;

            NetworkCapabilities networkCapability = cm.getNetworkCapabilities(cm.getActiveNetwork());

            if (networkCapability != null) {
                // Online only if the network offers internet, has been validated and is not
                // suspended; the flag is used only by the fallback branch for unknown transports.
                if (networkCapability.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && networkCapability.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        && networkCapability.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)) {
                    isConnectedToTheInternet = true;
                    Log.d("NetworkInfoTETST", "Receiver " + " Connected to Internet");
                } else{
                    Log.d("NetworkInfoTETST", "Receiver " + " No connected to Internet");
                }

                // Transport is checked before validation, in the order cellular, wifi, ethernet.
                // An unvalidated cellular network still yields MOBILE, a network with both
                // cellular and wifi transports is MOBILE, and ethernet maps to OTHER.
                if (networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    newConnectivity = Connectivity.MOBILE;
                    Log.d("NetworkInfoTETST", "Receiver " + "TRANSPORT_CELLULAR");
                } else if (networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    newConnectivity = Connectivity.WIFI;
                    Log.d("NetworkInfoTETST", "Receiver " + "TRANSPORT_WIFI");
                } else if(networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)){
                    newConnectivity = Connectivity.OTHER;
                    Log.d("NetworkInfoTETST", "Receiver " + "TRANSPORT_ETHERNET");
                } else{
                    // Unknown transport: OTHER when validated internet is present, otherwise NONE.
                    if(isConnectedToTheInternet){
                        newConnectivity = Connectivity.OTHER;
                    } else{
                        newConnectivity = Connectivity.NONE;
                    }
                    Log.d("NetworkInfoTETST", "Receiver " + "TRANSPORT NONE");
                }
            } else{
                // No active network, or no capabilities for it, counts as NONE.
                Log.d("NetworkInfoTETST", "Receiver " + " No connected to Internet 2");
                newConnectivity = Connectivity.NONE;
            }
        } else{
            boolean wifiConnected = false;
            boolean mobileConnected = false;
            // Flags are OR-ed across all networks, so any connected wifi or mobile network counts;
            // other types are ignored. Wifi wins when both are connected, e.g. wifi=true and
            // mobile=true gives WIFI.
            for (Network connectedNetwork : cm.getAllNetworks()) {
                NetworkInfo nwInfo = cm.getNetworkInfo(connectedNetwork);
                if (nwInfo == null) {
                    continue;
                }else if (nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifiConnected |= nwInfo.isConnected();
                } else if (nwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mobileConnected |= nwInfo.isConnected();
                }
            }

            if(!wifiConnected && !mobileConnected){
                newConnectivity = Connectivity.NONE;
            } else{
                if(wifiConnected){
                    newConnectivity = Connectivity.WIFI;
                } else{
                    newConnectivity = Connectivity.MOBILE;
                }
            }

            Log.d("NetworkInfoTETST", "Receiver " + "Wifi connected: " + wifiConnected);
            Log.d("NetworkInfoTETST", "Receiver " + "Mobile connected: " + mobileConnected);
        }
        SharedPrefsModuleHelper.getInstance().setStatusConnectivity(newConnectivity);
        Log.d("NetworkInfoTETST", "Receiver " + "StatusConnectivity: " + newConnectivity.name());

        // Compares the enum name with the stored string: stored WIFI and new MOBILE sends a
        // report, stored WIFI and new WIFI does not.
        if(!currentConnectivity.equals(newConnectivity.name())){
            Log.d("NetworkInfoTETST", "Receiver " +  " report attribute, last = " + currentConnectivity + ", current = " + newConnectivity.name());
            new WIONetwork.Settings().reportAttributes(TriggerReport.LIMITATION_CHANGED);
        }

        // The resend runs on every broadcast that finds a network, even when the state is
        // unchanged.
        if(newConnectivity != Connectivity.NONE) {
            Log.d("NetworkInfoTETST", "Retry resend => new ResendFailAsyncTask().execute()");
            new ResendFailAsyncTask("ConnectionReceiver").execute();
        }
    }

    /**
     * Uses the legacy connectivity action string; the receiver gets nothing unless it is
     * registered with this filter, as ServiceConnection does.
     */
    public IntentFilter getFilter(){
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        return iFilter;
    }
}
