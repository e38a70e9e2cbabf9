/*
 * Obtains a device location through the fused location provider, stores it in the module
 * preferences as the latest location and hands it to an optional listener. execute() runs
 * doInBackground, which first arms an optional timeout and then asks for the last known location.
 * When that is null, it falls back to live high-accuracy updates. Whichever path yields a location
 * calls saveLocation, which cancels the pending timeout. If the timeout fires first, it stops live
 * updates and reports the previously stored location instead, or -1/-1 when none is stored.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.entities.LocationEvent;
import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class LocationUser extends AsyncTask<Void, Void, Void> {

    /**
     * Stays null with the listener-only constructor; startTimeOut then arms nothing, so only a
     * real location ever reaches the listener.
     */
    private Integer mTimeOutSec = null;
    /**
     * Created without a looper argument, so it is bound to the looper of the constructing thread;
     * the timeout runnable runs there, not on the background thread of doInBackground.
     */
    private final Handler mHandler = new Handler();
    private final CallbackOnLocationUpdated mListener;

    public LocationUser(int timeOutSec, @Nullable CallbackOnLocationUpdated listener) {
        this.mTimeOutSec = timeOutSec;
        this.mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(ModuleApp.getContext());
        this.mListener = listener;
    }

    public LocationUser(@Nullable CallbackOnLocationUpdated listener) {
        this.mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(ModuleApp.getContext());
        this.mListener = listener;
    }

    /**
     * Timeout fallback: detaches mLocationCallback so live updates stop, then reports the stored
     * location with its original timestamp, or the current time with -1 latitude and longitude
     * when nothing is stored.
     */
    private final Runnable mRunnableTimeOut = new Runnable() {
        @Override
        public void run() {
            final LocationEvent lastLocationEvent = SharedPrefsModuleHelper.getInstance().getLastLocation();
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            if(lastLocationEvent == null) {
                if(mListener != null) {
                    mListener.onLocationUpdate(System.currentTimeMillis(), -1, -1);
                }
            } else {
                if(mListener != null) {
                    mListener.onLocationUpdate(lastLocationEvent.getTimeStamp(), lastLocationEvent.getLatitude(), lastLocationEvent.getLongitude());
                }
            }

        }
    };

    private final FusedLocationProviderClient mFusedLocationProviderClient;

    @Override
    protected Void doInBackground(Void... voids) {
        startTimeOut();
        updateLocationWithLastLocation();
        return null;
    }

    private void startTimeOut() {
        if(mTimeOutSec == null) {
            return;
        }
        // Seconds become milliseconds, e.g. 30 gives a 30000 ms delay.
        mHandler.postDelayed(mRunnableTimeOut, mTimeOutSec * 1000);
    }

    private void updateLocationWithLastLocation() {
        // The success listener is called later by the Tasks API; a null location means no cached
        // fix, and tryAgain then switches to active updates.
        mFusedLocationProviderClient
                .getLastLocation()
                .addOnSuccessListener(location -> {
                    if( location != null){
                        // use the last known location
                        saveLocation(location);
                    } else {
                        tryAgain();
                    }
                });
    }

    private void saveLocation(@NonNull Location location) {
        // Cancelling first keeps the timeout from also reporting the stored fallback after a real
        // fix has been delivered.
        mHandler.removeCallbacks(mRunnableTimeOut);
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // The stored and reported timestamp is the current time, not the fix time carried by the
        // Location.
        long timeNow = System.currentTimeMillis();
        SharedPrefsModuleHelper.getInstance().setLastLocation(timeNow, latitude, longitude);
        if(mListener != null) {
            mListener.onLocationUpdate(timeNow, latitude, longitude);
        }
    }

    private void tryAgain() {
        startLocationUpdates();
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Updates are requested every 5000 ms with a 10000 ms fastest interval, a 5 m smallest
        // displacement and high accuracy.
        int interval = (1000 * 5);
        int fastestInterval = (1000 * 10);
        LocationRequest request = new LocationRequest()
                .setFastestInterval(fastestInterval)
                .setInterval(interval)
                .setSmallestDisplacement(5)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // In foreground-and-background mode the background permission joins the check; in either
        // mode the method returns without requesting updates only when every listed permission is
        // denied, and the timeout, if armed, then reports the fallback.
        boolean isForegroundAndBackgroundMode = (SharedPrefsModuleHelper.getInstance().getAppMode() == AppMode.FOREGROUND_AND_BACKGROUND);
        if( isForegroundAndBackgroundMode ) {
            if (
                            ActivityCompat.checkSelfPermission(ModuleApp.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(ModuleApp.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                            ActivityCompat.checkSelfPermission(ModuleApp.getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } else {
            if (ActivityCompat.checkSelfPermission(ModuleApp.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(ModuleApp.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        mFusedLocationProviderClient.requestLocationUpdates(request, mLocationCallback, null);
    }
    /**
     * Every location in a delivered batch is saved and reported, so a batch of two gives two
     * listener calls; removing the callback ends updates after that first batch.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                saveLocation(location);
                mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            }
        }
    };

    /**
     * Timestamps are milliseconds since the epoch; -1/-1 marks a timeout with no stored location.
     */
    public interface CallbackOnLocationUpdated {
        void onLocationUpdate(long timeStamp, double latitude, double longitude);
    }

}
