/*
 * Stand-in for the BLE service of Cypress's bootloader host code, which the project embeds but no
 * registry serves. Written from its callers (UpgradeDeviceCypress, OTAFirmwareUpgrade): one GATT
 * link kept in static state, its events sent as the broadcasts the callers listen for, and the
 * GATT requests run one at a time, since Android refuses a request while another is pending.
 */
package com.velmerex.wio_fota.cypress.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.velmerex.wio_fota.cypress.StatusOTAStart;
import com.velmerex.wio_fota.cypress.utilities.Logger;
import com.velmerex.wio_fota.cypress.utilities.UUIDDatabase;

import java.util.LinkedList;
import java.util.List;

/**
 * Connects to one device at a time and turns its GATT callbacks into broadcasts limited to the
 * app's own package. GATT work goes through a static queue: request adds a GattRequest,
 * startNextRequest starts it unless another is running, and the discovery, MTU, descriptor-read,
 * descriptor-write and characteristic-write callbacks call requestDone to start the next. A
 * refused start is logged and skipped. close empties the queue, and it runs on disconnect() or on
 * a STATE_DISCONNECTED callback for the current link. onBind returns null, so callers work only
 * through the static methods.
 */
public class BluetoothLeService extends Service {

    public static final String ACTION_GATT_CONNECTED =
            "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED =
            "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED =
            "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE =
            "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_GATT_INSUFFICIENT_ENCRYPTION =
            "com.example.bluetooth.le.ACTION_GATT_INSUFFICIENT_ENCRYPTION";
    /**
     * A notification of the bootloader characteristic; its bytes are in EXTRA_BYTE_VALUE.
     */
    public static final String ACTION_OTA_DATA_AVAILABLE =
            "com.example.bluetooth.le.ACTION_OTA_DATA_AVAILABLE";

    public static final String EXTRA_BYTE_VALUE =
            "com.velmerex.wio_fota.backgroundservices.EXTRA_BYTE_VALUE";
    public static final String EXTRA_DESCRIPTOR_BYTE_VALUE =
            "com.velmerex.wio_fota.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE";
    public static final String EXTRA_DESCRIPTOR_BYTE_VALUE_UUID =
            "com.velmerex.wio_fota.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_UUID";
    public static final String EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID =
            "com.velmerex.wio_fota.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID";

    private static final int DEFAULT_MTU = 23;

    private static Context sContext;
    private static BluetoothAdapter sBluetoothAdapter;
    private static BluetoothGatt sBluetoothGatt;
    private static String sDeviceAddress;
    private static int sMtu = DEFAULT_MTU;

    private static final LinkedList<GattRequest> sRequests = new LinkedList<>();
    private static boolean sRequestRunning;

    /**
     * One GATT request. start returns false when Android refuses it, and then no callback ends it.
     */
    private interface GattRequest {
        boolean start(BluetoothGatt gatt);
    }

    private static final BluetoothGattCallback sGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger.d("connected to " + gatt.getDevice().getAddress());
                broadcast(new Intent(ACTION_GATT_CONNECTED));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger.d("disconnected, status " + status);
                close(gatt);
                broadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            } else {
                Logger.e("service discovery failed, status " + status);
            }
            requestDone();
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sMtu = mtu;
            }
            requestDone();
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Intent intent = new Intent(ACTION_DATA_AVAILABLE);
                intent.putExtra(EXTRA_DESCRIPTOR_BYTE_VALUE, descriptor.getValue());
                intent.putExtra(EXTRA_DESCRIPTOR_BYTE_VALUE_UUID, descriptor.getUuid().toString());
                intent.putExtra(EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID,
                        descriptor.getCharacteristic().getUuid().toString());
                broadcast(intent);
            } else if (status == BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION
                    || status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                broadcast(new Intent(ACTION_GATT_INSUFFICIENT_ENCRYPTION));
            }
            requestDone();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            requestDone();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Logger.e("write failed, status " + status);
            }
            requestDone();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onNotification(characteristic, characteristic.getValue());
        }

        // From Android 13 this one is called, with the value apart from the characteristic.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onNotification(characteristic, value);
        }

        private void onNotification(BluetoothGattCharacteristic characteristic, byte[] value) {
            if (UUIDDatabase.UUID_OTA_UPDATE_CHARACTERISTIC.equals(characteristic.getUuid())) {
                Intent intent = new Intent(ACTION_OTA_DATA_AVAILABLE);
                intent.putExtra(EXTRA_BYTE_VALUE, value);
                broadcast(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        initialize(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        disconnect();
        sBluetoothAdapter = null;
        super.onDestroy();
    }

    /**
     * The upgrade broadcasts are the app's own, so the receivers are not exported.
     */
    public static void registerBroadcastReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Needs the adapter the service takes in onCreate.
     */
    public static StatusOTAStart connect(String address, String deviceName, Context context) {
        if (address == null) {
            return StatusOTAStart.MAC_ADDRESS_NULL;
        }
        if (sBluetoothAdapter == null) {
            return StatusOTAStart.ADAPTER_NULL;
        }
        Logger.d("connect " + deviceName + " " + address);
        return connectGatt(sBluetoothAdapter.getRemoteDevice(address), context);
    }

    /**
     * Needs the adapter the service takes in onCreate.
     */
    public static StatusOTAStart connectByDevice(BluetoothDevice device, Context context) {
        if (device == null) {
            return StatusOTAStart.DEVICE_NULL;
        }
        if (sBluetoothAdapter == null) {
            return StatusOTAStart.ADAPTER_NULL;
        }
        return connectGatt(device, context);
    }

    /**
     * Takes the adapter itself first, for when the service has not been created yet.
     */
    public static StatusOTAStart connectByDeviceWithInit(BluetoothDevice device, Context context) {
        if (device == null) {
            return StatusOTAStart.DEVICE_NULL;
        }
        initialize(context);
        if (sBluetoothAdapter == null) {
            return StatusOTAStart.ADAPTER_NULL;
        }
        return connectGatt(device, context);
    }

    private static void initialize(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            sBluetoothAdapter = manager.getAdapter();
        }
    }

    /**
     * An earlier link is dropped first, so a repeated start connects again.
     */
    private static StatusOTAStart connectGatt(BluetoothDevice device, Context context) {
        disconnect();
        sContext = context.getApplicationContext();
        sDeviceAddress = device.getAddress();
        sMtu = DEFAULT_MTU;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sBluetoothGatt = device.connectGatt(sContext, false, sGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            sBluetoothGatt = device.connectGatt(sContext, false, sGattCallback);
        }
        return StatusOTAStart.SUCCESS;
    }

    /**
     * Closes the link at once, so no ACTION_GATT_DISCONNECTED follows.
     */
    public static void disconnect() {
        BluetoothGatt gatt = sBluetoothGatt;
        if (gatt != null) {
            gatt.disconnect();
            close(gatt);
        }
    }

    private static synchronized void close(BluetoothGatt gatt) {
        if (gatt != sBluetoothGatt) {
            return;
        }
        gatt.close();
        sBluetoothGatt = null;
        sRequests.clear();
        sRequestRunning = false;
    }

    public static List<BluetoothGattService> getSupportedGattServices() {
        BluetoothGatt gatt = sBluetoothGatt;
        return gatt == null ? null : gatt.getServices();
    }

    public static String getDeviceAddress() {
        return sDeviceAddress;
    }

    /**
     * The ATT MTU in force: 23 until an exchange succeeds. A write carries at most MTU - 3 bytes.
     */
    public static int getMtu() {
        return sMtu;
    }

    public static void discoverServices() {
        request(new GattRequest() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                return gatt.discoverServices();
            }
        });
    }

    public static void exchangeGattMtu(final int mtu) {
        request(new GattRequest() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                return gatt.requestMtu(mtu);
            }
        });
    }

    public static void readDescriptor(final BluetoothGattDescriptor descriptor) {
        request(new GattRequest() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                return gatt.readDescriptor(descriptor);
            }
        });
    }

    public static void setCharacteristicIndication(BluetoothGattCharacteristic characteristic, boolean enabled) {
        writeClientConfiguration(characteristic, enabled,
                enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    public static void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        writeClientConfiguration(characteristic, enabled,
                enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    private static void writeClientConfiguration(final BluetoothGattCharacteristic characteristic,
                                                 final boolean enabled, final byte[] value) {
        request(new GattRequest() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                gatt.setCharacteristicNotification(characteristic, enabled);
                BluetoothGattDescriptor descriptor =
                        characteristic.getDescriptor(UUIDDatabase.UUID_CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor == null) {
                    return false;
                }
                descriptor.setValue(value);
                return gatt.writeDescriptor(descriptor);
            }
        });
    }

    /**
     * Writes one bootloader packet. The value is set when the write starts, so queued packets of
     * the same characteristic keep their own bytes.
     */
    public static void writeOTABootLoaderCommand(final BluetoothGattCharacteristic characteristic, final byte[] value) {
        request(new GattRequest() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                characteristic.setWriteType((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                        ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                characteristic.setValue(value);
                return gatt.writeCharacteristic(characteristic);
            }
        });
    }

    private static synchronized void request(GattRequest request) {
        sRequests.add(request);
        startNextRequest();
    }

    private static synchronized void requestDone() {
        sRequestRunning = false;
        startNextRequest();
    }

    /**
     * A callback that comes during start (as on a host with synchronous callbacks) starts the next
     * request itself; the loop then sees sRequestRunning set or the queue empty.
     */
    private static void startNextRequest() {
        while (!sRequestRunning && !sRequests.isEmpty()) {
            GattRequest next = sRequests.poll();
            sRequestRunning = true;
            if (sBluetoothGatt == null || !next.start(sBluetoothGatt)) {
                Logger.e("GATT request refused");
                sRequestRunning = false;
            }
        }
    }

    private static void broadcast(Intent intent) {
        Context context = sContext;
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
