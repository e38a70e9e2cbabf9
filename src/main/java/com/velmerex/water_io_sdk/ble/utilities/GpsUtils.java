/*
 * Location-settings helpers for an activity. One asks Google Play services whether the current
 * settings satisfy a default location request and, if the user can fix them, shows the system
 * resolution dialog. The other reads the secure settings to tell whether location is switched on
 * at all.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class GpsUtils {
    private static final String TAG = "GpsUtils";

    /**
     * The dialog's outcome comes back to the activity's onActivityResult, with FLAG_TURN_ON_GPS as
     * the request code.
     */
    public static void turnOnGps(final Activity context, final int FLAG_TURN_ON_GPS) {
        GoogleApiClient api = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {

                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                }).addOnConnectionFailedListener(connectionResult -> {

                })
                .build();

        api.connect();
        LocationRequest locationRequest = LocationRequest.create();

        LocationSettingsRequest.Builder locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        locationSettingsRequest.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        api, locationSettingsRequest.build());

        result.setResultCallback(result1 -> {
            Status status = result1.getStatus();
            // The client is disconnected as soon as the status arrives. Only RESOLUTION_REQUIRED
            // leads to a dialog; any other status ends silently, and so does a failure to launch
            // the resolution.
            api.disconnect();

            if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                try {
                    status.startResolutionForResult(context, FLAG_TURN_ON_GPS);
                } catch (IntentSender.SendIntentException ignored) {

                }
            }
        });
    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        // API 19 and later report a single location mode; older releases list the allowed
        // providers instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                // A missing setting counts as location being off.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {

            // On older devices, location counts as on when at least one allowed provider is
            // listed.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
