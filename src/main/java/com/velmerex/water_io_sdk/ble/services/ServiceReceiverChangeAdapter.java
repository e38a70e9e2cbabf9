/*
 * Keeps a Bluetooth status receiver and a GPS status receiver registered for as long as this
 * service lives. onCreate registers each receiver on the application context with the filter that
 * the receiver class supplies. onDestroy unregisters both receivers and clears their fields.
 * START_STICKY asks the system to recreate the service after it is killed, and that recreation
 * runs onCreate again and re-registers the receivers.
 */
package com.velmerex.water_io_sdk.ble.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velmerex.water_io_sdk.ble.receivers.BluetoothStatusReceiver;
import com.velmerex.water_io_sdk.ble.receivers.GpsStatusReceiver;

public class ServiceReceiverChangeAdapter extends Service {
    private static final String TAG = ServiceReceiverChangeAdapter.class.getSimpleName();
    private BluetoothStatusReceiver mBluetoothReceiver = null;
    private GpsStatusReceiver mGpsStatusReceiver = null;

    public ServiceReceiverChangeAdapter() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mBluetoothReceiver == null) {
            mBluetoothReceiver = new BluetoothStatusReceiver();
            // onDestroy unregisters from the same application context that this registration uses.
            getApplicationContext().registerReceiver(mBluetoothReceiver, BluetoothStatusReceiver.getFilter());
        }
        if (mGpsStatusReceiver == null) {
            mGpsStatusReceiver = new GpsStatusReceiver();
            getApplicationContext().registerReceiver(mGpsStatusReceiver, GpsStatusReceiver.getFilter());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBluetoothReceiver != null) {
            getApplicationContext().unregisterReceiver(mBluetoothReceiver);
            // Clearing the field lets a later onCreate register a fresh receiver instead of
            // skipping the null check.
            mBluetoothReceiver = null;
        }
        if (mGpsStatusReceiver != null) {
            getApplicationContext().unregisterReceiver(mGpsStatusReceiver);
            mGpsStatusReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
