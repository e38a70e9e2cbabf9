/*
 * Works out on a background thread what kind of network the device is using (MOBILE, WIFI, OTHER
 * or NONE) and saves the result through SharedPrefsModuleHelper. doInBackground passes its first
 * Context to isWifiAdapterON, which then takes one of two paths. On Android 10 (Q) and later it
 * reads the capabilities of the active network only. On older versions it walks every network's
 * NetworkInfo. Both paths end by storing a single Connectivity value, except when no
 * ConnectivityManager can be obtained; then nothing is written and the earlier stored value stays.
 */
package com.velmerex.water_io_sdk.network.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.velmerex.water_io_sdk.network.enums.Connectivity;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class ConnectivityChanges extends AsyncTask<Context, Void, Void> {


    @Override
    protected Void doInBackground(Context... contexts) {
        // The array is indexed at 0 with no length check, so execute must be given at least one
        // Context.
        isWifiAdapterON(contexts[0]);
        return null;
    }

    /**
     * Update the stored connectivity status according to the available networks
     */
    private void  isWifiAdapterON(Context context){

        Connectivity statusConnectivity;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returning here skips the preference write at the end, leaving whatever status was stored
        // before.
        if (connectivityManager == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // Only the active network is examined; if its capabilities come back null the else
            // branch stores NONE.
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities != null ) {

                boolean isConnectedInternet;
                // Internet counts as available only when all three capabilities are present. This
                // flag only decides between OTHER and NONE for a network that is not cellular,
                // Wi-Fi or Ethernet.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)) {
                    isConnectedInternet= true;
                    Log.d("NetworkInfoTETST", "AsyncTask  Connected to Internet");
                } else {
                    isConnectedInternet = false;
                    Log.d("NetworkInfoTETST", "AsyncTask  No connected to Internet");
                }

                // Transport alone picks MOBILE or WIFI, even without validated internet. Cellular
                // is tested first, so a network that reports both cellular and Wi-Fi is stored as
                // MOBILE.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    statusConnectivity = Connectivity.MOBILE;
                    Log.d("NetworkInfoTETST", "AsyncTask TRANSPORT_CELLULAR");
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    statusConnectivity = Connectivity.WIFI;
                    Log.d("NetworkInfoTETST", "AsyncTask TRANSPORT_WIFI");
                } else  {
                    // Ethernet becomes OTHER whether or not internet was validated.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        statusConnectivity = Connectivity.OTHER;
                        Log.d("NetworkInfoTETST", "AsyncTask TRANSPORT_ETHERNET");
                    } else {
                        // A network with no known transport still counts as OTHER when it has
                        // validated internet and is not suspended. Otherwise it counts as NONE.
                        statusConnectivity = isConnectedInternet ? Connectivity.OTHER : Connectivity.NONE;
                        Log.d("NetworkInfoTETST", "AsyncTask TRANSPORT NONE");
                    }
                }
            } else {
                Log.d("NetworkInfoTETST", "AsyncTask  No connected to Internet 2");
                statusConnectivity = Connectivity.NONE;
            }

        } else {

            boolean statusWifi = false;
            boolean statusMobilData = false;

            // The flags are OR-ed across all networks, so one connected network of a type is
            // enough to set that type's flag.
            for (Network network: connectivityManager.getAllNetworks()) {

                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // A network with no NetworkInfo is skipped.
                if (networkInfo == null) continue;

                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    statusWifi |= networkInfo.isConnected();
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    statusMobilData |= networkInfo.isConnected();
                }
            }

            // On this path Wi-Fi wins over mobile. For example, with both connected the stored
            // value is WIFI, while the Q path checks cellular first.
            if (!statusMobilData && !statusWifi) {
                statusConnectivity = Connectivity.NONE;
            } else {
                if (statusWifi) {
                    statusConnectivity = Connectivity.WIFI;
                } else {
                    statusConnectivity = Connectivity.MOBILE;
                }
            }

            Log.d("NetworkInfoTETST", "AsyncTask Wifi connected: " + statusWifi );
            Log.d("NetworkInfoTETST", "AsyncTask Mobile connected: " + statusMobilData);
        }
        // Every branch that reaches here has assigned statusConnectivity, so both paths save
        // exactly one value.
        SharedPrefsModuleHelper.getInstance().setStatusConnectivity(statusConnectivity);
        Log.d("NetworkInfoTETST", "AsyncTask StatusConnectivity: " + statusConnectivity.name());
    }
}
