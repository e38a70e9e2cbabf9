/*
 * Runs a firmware update over Bluetooth LE by driving BluetoothLeService through broadcast
 * receivers and reporting each step to the listener as a StatusFOTA name. The constructor starts
 * the service and registers the receivers, and a start method then connects. On the connected
 * broadcast, service discovery runs after 500 ms. On the discovered broadcast, the service list is
 * built, an MTU of 512 is requested, and the Service Changed descriptor is read 500 ms later. The
 * descriptor-read broadcast then enables indications and creates the OTAFirmwareUpgrade. stop()
 * unregisters the receivers, asks the upgrade to stop, and releases the service in the stop
 * callback.
 */
package com.velmerex.wio_fota.cypress.firmwareOTAUpdate;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.velmerex.wio_fota.BaseUpgradeDevice;
import com.velmerex.wio_fota.CallbackUpgradeDevice;
import com.velmerex.wio_fota.cypress.StatusFOTA;
import com.velmerex.wio_fota.cypress.StatusOTAStart;
import com.velmerex.wio_fota.cypress.services.BluetoothLeService;
import com.velmerex.wio_fota.cypress.utilities.Logger;
import com.velmerex.wio_fota.cypress.utilities.UUIDDatabase;
import com.velmerex.wio_fota.cypress.utilities.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class UpgradeDeviceCypress extends BaseUpgradeDevice {
    private static final String DEBUG = "FOTA_TEST";
    /**
     * Static, so it is shared by all instances and rebuilt by each constructor; each call on this
     * proxy only logs a stack trace and returns null.
     */
    private static OTAFUHandler DUMMY_HANDLER;
    /**
     * Key under which each service sits in the one-entry maps of mGattServiceData.
     */
    private static final String LIST_UUID = "UUID";

    private Context mContext;
    private final CallbackUpgradeDevice mListener;
    private final String mPathFileNewVersion;
    /**
     * Static and emptied by each constructor; the order of its entries matters because the entry
     * at index 1 later becomes the OTA service.
     */
    private static ArrayList<HashMap<String, BluetoothGattService>> mGattServiceData;
    private static BluetoothGattService mService;
    private OTAResponseReceiver_v0 mOTAResponseReceiver_v0;
    private GattConnectReceiver mGattConnectReceiver;
    private PairOnConnectStatusReceiver mPairOnConnectStatusReceiver;
    private BluetoothGattCharacteristic mServiceChangedCharacteristic;
    private BluetoothGattDescriptor mServiceChangedCCCD;
    private Intent gattServiceIntent;

    private OTAFirmwareUpgrade otaFirmwareUpgrade;
    private OTAFUHandler mOTAFUHandler;

    /**
     * Called from the constructor, so a new instance drops any service list left by an earlier one
     * and gets a fresh placeholder handler.
     */
    private void initStatic() {
        mGattServiceData = new ArrayList<>();
        DUMMY_HANDLER = (OTAFUHandler) Proxy.newProxyInstance(
                OTAFirmwareUpgrade.class.getClassLoader(), new Class[]{OTAFUHandler.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        StringWriter stringWriter = new StringWriter();
                        PrintWriter printer = new PrintWriter(stringWriter);
                        try {
                            // The stack trace of a new exception shows which caller reached the
                            // placeholder handler.
                            Throwable throwable = new RuntimeException().fillInStackTrace();
                            throwable.printStackTrace(printer);
                        } finally {
                            printer.close();
                        }
                        Logger.e("DUMMY_HANDLER: " + stringWriter);
                        return null;
                    }
                });
        // mOTAFUHandler is never replaced in this class, so this proxy is the handler passed to
        // OTAFirmwareUpgrade.
        mOTAFUHandler = DUMMY_HANDLER;
    }


    public UpgradeDeviceCypress(Context context, String filePathNewVersion, CallbackUpgradeDevice listener) {
        initStatic();
        // The application context is used for starting the service and for every receiver
        // registration and unregistration.
        this.mContext = context.getApplicationContext();
        this.mListener = listener;
        this.mPathFileNewVersion = filePathNewVersion;
        gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // The service starts before the receivers are registered; no connection is made until one
        // of the start methods is called.
        mContext.startService(gattServiceIntent);

        registerOTAResponseReceiver();
        registerGattConnectReceiver();
    }

    private void registerOTAResponseReceiver() {
        // The null check prevents a second registration; the unregister method resets the field,
        // so registering again afterwards works.
        if (mOTAResponseReceiver_v0 == null) {
            mOTAResponseReceiver_v0 = new OTAResponseReceiver_v0();
            BluetoothLeService.registerBroadcastReceiver(mContext, mOTAResponseReceiver_v0, mOTAResponseReceiver_v0.getFilter());
        }
    }

    private void registerGattConnectReceiver() {
        Log.d(DEBUG, "registerReceiver=> mGattConnectReceiver");
        if (mGattConnectReceiver == null) {
            mGattConnectReceiver = new GattConnectReceiver();
            BluetoothLeService.registerBroadcastReceiver(mContext, mGattConnectReceiver, mGattConnectReceiver.getIntentFilter());
        }
    }

    private void unregisterGattConnectReceiver() {
        if (mGattConnectReceiver != null) {
            mContext.unregisterReceiver(mGattConnectReceiver);
            mGattConnectReceiver = null;
        }
    }

    private void unregisterParingReceiver() {
        Log.d(DEBUG, "unregisterReceiver=> mPairOnConnectStatusReceiver");
        if (mPairOnConnectStatusReceiver != null) {
            mContext.unregisterReceiver(mPairOnConnectStatusReceiver);
        }
        // The field is cleared even when no receiver was registered.
        mPairOnConnectStatusReceiver = null;
    }

    private void unregisterOTAResponseReceiver_v0() {
        if (mOTAResponseReceiver_v0 != null) {
            mContext.unregisterReceiver(mOTAResponseReceiver_v0);
            mOTAResponseReceiver_v0 = null;
        }
    }

    /**
     * Example: for discovered services [GAP, GATT, X], the list becomes [GAP, X], because only the
     * first generic service is kept; genericInfoServices holds both GAP and GATT, and index 1 of
     * the list is X.
     */
    private void prepareData(List<BluetoothGattService> gattServices) {
        Log.d(DEBUG, "prepareData()");
        // A null list leaves the previous data untouched and registers no pairing receiver.
        if (gattServices == null) return;
        mGattServiceData.clear();

        List<HashMap<String, BluetoothGattService>> genericInfoServices = new ArrayList<>();
        UUID uuid;
        boolean primaryServiceInFOTAFound = false;

        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, BluetoothGattService> currentServiceData = new HashMap<>();
            uuid = gattService.getUuid();
            if (uuid.equals(UUIDDatabase.UUID_GENERIC_ACCESS_SERVICE) ||
                    uuid.equals(UUIDDatabase.UUID_GENERIC_ATTRIBUTE_SERVICE)) {
                currentServiceData.put(
                        LIST_UUID, gattService);
                genericInfoServices.add(currentServiceData);
                if (!primaryServiceInFOTAFound) {
                    primaryServiceInFOTAFound = true;
                    mGattServiceData.add(currentServiceData);
                }
                continue;
            }
            currentServiceData.put(
                    LIST_UUID, gattService);
            mGattServiceData.add(currentServiceData);
        }

        // The pairing receiver is set up only when a Generic Access or Generic Attribute service
        // is present; otherwise no descriptor read is started and no upgrade object is created.
        if (genericInfoServices.size() > 0) {
            Log.d(DEBUG, "registerReceiver=> mPairOnConnectStatusReceiver");
            if (mPairOnConnectStatusReceiver == null) {
                mPairOnConnectStatusReceiver = new PairOnConnectStatusReceiver();
                BluetoothLeService.registerBroadcastReceiver(mContext, mPairOnConnectStatusReceiver, Utils.makeGattUpdateIntentFilter());
            }

            // A Handler built this way binds to the calling thread's looper, which must exist; the
            // delay gives the connection 500 ms before the descriptor read.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                        initiatePairingIfSupported();
                }
            }, 500);
        }

    }

    /**
     * Only the first Generic Attribute service is examined. The CCCD read is issued only when both
     * the descriptor exists and the characteristic supports indications, and its result comes back
     * as ACTION_DATA_AVAILABLE to PairOnConnectStatusReceiver.
     */
    private void initiatePairingIfSupported() {
        Log.d(DEBUG, "initiatePairingIfSupported()");
        List<BluetoothGattService> gattServices = BluetoothLeService.getSupportedGattServices();
        if (gattServices != null) {
            for (BluetoothGattService service : gattServices) {
                if (UUIDDatabase.UUID_GENERIC_ATTRIBUTE_SERVICE.equals(service.getUuid())) {
                    mServiceChangedCharacteristic =
                            service.getCharacteristic(UUIDDatabase.UUID_SERVICE_CHANGED);
                    if (mServiceChangedCharacteristic != null) {
                        mServiceChangedCCCD =
                                mServiceChangedCharacteristic.getDescriptor(UUIDDatabase.UUID_CLIENT_CHARACTERISTIC_CONFIG);
                        if (mServiceChangedCCCD != null && (mServiceChangedCharacteristic.getProperties() &
                                BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                            BluetoothLeService.readDescriptor(mServiceChangedCCCD);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void prepareGattServices(List<BluetoothGattService> gattService) {
        prepareData(gattService);
    }

    /**
     * When no upgrade exists, the callback runs at once, so stop() finishes its teardown
     * synchronously.
     */
    private void stop_upgrade_button(CallbackStop callbackStop) {
        if (otaFirmwareUpgrade != null) {
            otaFirmwareUpgrade.stop_upgrade_button(callbackStop);
        } else {
            callbackStop.onFinishStopUpdate();
        }
    }

    private void setStatusChange(StatusFOTA status) {
        if (mListener != null) {
            mListener.onStatusChange(status.name());
        }
    }

    /**
     * Each start variant returns the service's own status; progress after that arrives only
     * through GattConnectReceiver broadcasts.
     */
    public StatusOTAStart start(BluetoothDevice device) {
        return BluetoothLeService.connect(device.getAddress(), device.getName(), mContext);
    }

    public StatusOTAStart startByMacAddress(String mac) {
        // Only the MAC address comes from the caller; the device name passed is fixed.
        return BluetoothLeService.connect(mac, "Water-IO-Cap", mContext);
    }

    public StatusOTAStart startByDevice(BluetoothDevice device) {
        return BluetoothLeService.connectByDevice(device, mContext);
    }

    public StatusOTAStart startByDevicePlusInit(BluetoothDevice device) {
        return BluetoothLeService.connectByDeviceWithInit(device, mContext);
    }

    /**
     * Order matters: CANCELED is reported and the receivers are removed first, so no further
     * broadcasts reach this instance. The service and state are released, and DISCONNECTED is
     * reported, only once the stop callback runs.
     */
    public void stop() {
        setStatusChange(StatusFOTA.CANCELED);
        unregisterGattConnectReceiver();
        unregisterParingReceiver();
        unregisterOTAResponseReceiver_v0();
        //command declining or cancellation to OTA service:
        stop_upgrade_button(new CallbackStop() {
            @Override
            public void onFinishStopUpdate() {
                // The null check on gattServiceIntent makes this teardown run once; a repeated
                // stop skips it but still reports CANCELED and DISCONNECTED.
                if (gattServiceIntent != null) {
                    mContext.stopService(gattServiceIntent);
                    gattServiceIntent = null;
                    mGattServiceData = null;
                    mService = null;
                    otaFirmwareUpgrade = null;
                    mServiceChangedCharacteristic = null;
                    mServiceChangedCCCD = null;
                    DUMMY_HANDLER = null;
                }
                setStatusChange(StatusFOTA.DISCONNECTED);
                mContext = null;
            }
        });
    }

    //////////// Receivers
    private class GattConnectReceiver extends BroadcastReceiver {

        /**
         * Only connection and discovery events are handled here; disconnects and data go to
         * PairOnConnectStatusReceiver.
         */
        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
            intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            return intentFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                Log.d(DEBUG, "mGattConnectReceiver => ACTION_GATT_CONNECTED");
                setStatusChange(StatusFOTA.CONNECTED);
                // Discovery is delayed 500 ms after the connect event rather than started inside
                // the broadcast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothLeService.discoverServices();
                    }
                }, 500);

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                setStatusChange(StatusFOTA.DISCOVER_SERVICE);
                // The receiver removes itself after the first discovery, so later discovery or
                // connect broadcasts are ignored by this instance.
                unregisterGattConnectReceiver();
                Log.d(DEBUG, "mGattConnectReceiver => ACTION_GATT_SERVICES_DISCOVERED");
                prepareGattServices(BluetoothLeService.getSupportedGattServices());
                // BluetoothGatt.requestMtu exists only from API 21, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BluetoothLeService.exchangeGattMtu(512);
                }
                Log.d(DEBUG, "unregisterReceiver=> mGattConnectReceiver");
            }
        }
    }

    private class PairOnConnectStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_INSUFFICIENT_ENCRYPTION".equals(action)) {
                Log.d(DEBUG, "mPairOnConnectStatusReceiver => ACTION_GATT_INSUFFICIENT_ENCRYPTION");
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // A disconnect at any point after discovery tears down the whole update through
                // stop().
                stop();
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.d(DEBUG, "mPairOnConnectStatusReceiver => ACTION_DATA_AVAILABLE");
                Bundle extras = intent.getExtras();
                // Only descriptor-read broadcasts carrying both UUID extras go on; other data
                // broadcasts are ignored.
                if (!extras.containsKey("com.velmerex.wio_fota.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_UUID")
                        || !extras.containsKey("com.velmerex.wio_fota.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID")) {
                    return;
                }
                String descriptorUuid = extras.getString("com.velmerex.wio_fota.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_UUID");
                String characteristicUuid = extras.getString("com.velmerex.wio_fota.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID");

                // Service Changed CCCD was read successfully
                if ("00002902-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(descriptorUuid)
                        && "00002a05-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(characteristicUuid)) {
                    Logger.d("PCF: pair: onDescriptorRead(CCCD): SUCCESS");
                    if (mServiceChangedCharacteristic != null) {
                        BluetoothLeService.setCharacteristicIndication(mServiceChangedCharacteristic, true);
                    }
                }

                // This runs for every descriptor-read broadcast that has both extras once the
                // characteristic is known. Each such broadcast builds a new OTAFirmwareUpgrade
                // from list entry 1, which is X in the prepareData example.
                if (mServiceChangedCharacteristic != null) {
                    BluetoothLeService.setCharacteristicIndication(mServiceChangedCharacteristic, true);
                    mService = mGattServiceData.get(1).get(LIST_UUID);
                    otaFirmwareUpgrade = new OTAFirmwareUpgrade(mContext, mService, mOTAFUHandler, mListener, mPathFileNewVersion);
                }
            }
        }
    }

    /**
     * Implemented by stop(), which releases the service and clears its state only when this is
     * called.
     */
    public interface CallbackStop {
        void onFinishStopUpdate();
    }
}
