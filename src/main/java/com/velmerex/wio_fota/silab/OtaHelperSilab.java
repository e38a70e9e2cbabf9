/*
 * Drives a firmware upload over Bluetooth LE to a device exposing the OTA service, as a chain of
 * GATT callbacks where each step starts the next. A first connection discovers services. If the
 * data characteristic is absent, it writes 0x00 to the control characteristic to reset the device
 * and then reconnects; otherwise it reads three version characteristics and then reconnects. The
 * second connection writes 0x00 to begin, negotiates the MTU, streams the firmware in mtu-sized
 * chunks on a worker thread, then writes 0x03 and 0x04. A main-looper watchdog, re-armed at each
 * step, closes the connection held in mGatt and starts over unless stopUpload is set.
 */
package com.velmerex.wio_fota.silab;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.velmerex.wio_fota.BaseUpgradeDevice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

public class OtaHelperSilab extends BaseUpgradeDevice {
    /**
     * Service that carries the control, data and version characteristics; every characteristic
     * lookup in this class goes through it.
     */
    public static UUID OTA_SERVICE = UUID.fromString("1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0");
    /**
     * Takes one-byte commands: 0x00 to reset or begin, 0x03 to end and 0x04 to reboot, each
     * confirmed in an onCharacteristicWrite callback.
     */
    private static final UUID OTA_CONTROL_CHARACTERISTIC = UUID.fromString("F7BF3564-FB6D-4E53-88A4-5E37E0326063");
    /**
     * Receives firmware chunks as no-response writes; whether discovery finds it decides if the
     * device needs the reset step first.
     */
    private static final UUID OTA_DATA_CHARACTERISTIC = UUID.fromString("984227F3-34FC-4045-A5D0-2C581F81A153");
    /**
     * Default watchdog delay; steps re-arm it, and only the first connection's connected event
     * shortens it to 3000 ms.
     */
    private static final long CONNECT_TIMEOUT = 10000; // 10 sec

    private final OtaHelperInterface otaInterface;
    private final Context context;
    private BluetoothDevice device;
    /**
     * Bound to the constructing thread's looper, which must exist; delayed control writes and the
     * end-write retries run on it.
     */
    private final Handler handler;
    private String macAddress;
    private String deviceName;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Whole image to send, filled by setFileUri; connectDevice refuses to start while it is null.
     */
    private byte[] firmwareFile;
    /**
     * Payload bytes per data chunk, not the ATT MTU: requestMTU asks for this plus 3, so the
     * default 247 requests 250.
     */
    private int mtu = 247;
    /**
     * Offset of the next chunk in firmwareFile, advanced by mtu on the upload thread after each
     * accepted write.
     */
    private int index;
    /**
     * Set by stopUpload() to end the chunk loop and keep the watchdog from reconnecting; the
     * second connection's connect and disconnect events clear it again.
     */
    private boolean stopUpload = false;
    /**
     * A fraction from 0 to 1, not a percent; the upload loop scales it by 100 for the report.
     */
    private double progressPercent = 0;


    /**
     * Posts to the main looper whichever thread built this object.
     */
    private final Handler mHandlerTimeout = new Handler(Looper.getMainLooper());
    /**
     * Fires when no step has re-armed it in time: drops the current connection and device, then
     * reconnects from scratch unless a stop was requested.
     */
    private final Runnable mRunnableTimeout = new Runnable() {
        @Override
        public void run() {
            if (mGatt != null) {
                mGatt.close();
                mGatt.disconnect();
                // Nulling mGatt also makes the upload loop and writeOtaEnd retries on the old
                // connection give up.
                mGatt = null;
                Log.i("OTA", "Connection timeout, disconnect and restart()");
            } else
                Log.i("OTA", "Connection timeout, restart()");

            if (device != null) {
                device = null;
            }

            if (!stopUpload)
                startConnection();
        }
    };


    /**
     * Read in the order bootloader, hardware, OTA version on the first connection, each read
     * started from the previous one's callback.
     */
    private final UUID BOOT_DATA_CHARACTERISTIC = UUID.fromString("25f05c0a-e917-46e9-b2a5-aa2be1245afe");
    private final UUID HW_DATA_CHARACTERISTIC = UUID.fromString("0d77cc11-4ac1-49f2-bfa9-cd96ac7a92f8");
    private final UUID OTA_VER_DATA_CHARACTERISTIC = UUID.fromString("4cc07bcf-0868-4b32-9dad-ba4cc41e5316");

    /**
     * Leaves address and file unset and mtu at 247; set them before start or connectDevice.
     */
    public OtaHelperSilab(OtaHelperInterface otaHelperInterface, Context context) {
        this.otaInterface = otaHelperInterface;
        this.context = context;
        handler = new Handler();
    }

    /**
     * Assigns otaInterface and context before setFileUri, which needs both to read the file and to
     * report a read failure during construction.
     */
    public OtaHelperSilab(OtaHelperInterface otaHelperInterface,
                          Context context,
                          String macAddress,
                          Uri fileUri,
                          int mtu) {
        this.otaInterface = otaHelperInterface;
        this.context = context;
        setMacAddress(macAddress);
        setFileUri(fileUri);
        setMtu(mtu);
        handler = new Handler();
    }


    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }


    /**
     * Every chunk uses this value. onMtuChanged sets it to the negotiated MTU less 3.
     */
    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public int getMtu() {
        return mtu;
    }

    /**
     * Sizes the buffer from available() and fills it with a single read; an IOException is
     * reported as Error plus its message instead of being thrown.
     */
    public void setFileUri(Uri fileUri) {
        try {
            final InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
            firmwareFile = new byte[inputStream.available()];
            inputStream.read(firmwareFile, 0, inputStream.available());
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            otaInterface.currentEnumState(OtaState.Error);
            otaInterface.errorMessage(e.getMessage());

        }
    }

    /**
     * Goes through a file Uri so both sources share the content-resolver read.
     */
    public void setFile(File file) {
        setFileUri(Uri.fromFile(file));
    }

    /**
     * Only sets the flag; the chunk loop checks it before each chunk, and the 0x03 and 0x04 write
     * callbacks then report "Upload stopped" instead of success.
     */
    public void stopUpload() {
        stopUpload = true;
    }

    /**
     * Runs the checks, then connectDevice runs them again after its null checks; each failing
     * check reports its own error.
     */
    public void start() {
        if (checkBlePermissions()
                && checkBluetoothEnabled()
                && checkLocationEnabled()
                && checkMacAddress()) {
            connectDevice();
        }
    }

    /**
     * A null address or file is reported as Error and nothing connects; otherwise the same four
     * checks gate startConnection.
     */
    public void connectDevice() {
        if (macAddress == null) {
            otaInterface.errorMessage("Mac address missing ");
            otaInterface.currentEnumState(OtaState.Error);
            return;
        }

        if (firmwareFile == null) {
            otaInterface.errorMessage("File Uri missing");
            otaInterface.currentEnumState(OtaState.Error);
            return;
        }
        if (checkBlePermissions()
                && checkBluetoothEnabled()
                && checkLocationEnabled()
                && checkMacAddress())
            startConnection();
    }

    /**
     * Opens the first connection, which only learns whether the device already exposes the data
     * characteristic; its callbacks choose between resetting the device and reading its versions.
     */
    private void startConnection() {
        Log.v("OTA", "startConnection");

        otaInterface.currentOtaState(OtaBleState.Connecting);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Armed before connectGatt so that an attempt that never reports back is restarted after
        // CONNECT_TIMEOUT.
        resetTimeout();
        device = mBluetoothAdapter.getRemoteDevice(macAddress);
        mGatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                Log.i("OTA", "state " + newState);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.i("OTA", "Connected " + device.getName() + " address: " + device.getAddress());
                    deviceName = device.getName();
                    // Gives service discovery 3 s before the watchdog restarts;
                    // onServicesDiscovered re-arms it to 10 s.
                    resetTimeout(3000);
                    Log.i("OTA", "Connected isSuccess discoverServices() " + gatt.discoverServices());
                    otaInterface.currentEnumState(OtaState.Connected);

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                    Log.i("OTA", "Disconnecting ");
                    gatt.close();
                    gatt.disconnect();
                    otaInterface.currentEnumState(OtaState.Disconnected);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    // The pending watchdog restarts the connection.
                    Log.i("OTA", "onCharacteristicRead fail state " + status);
                    return;
                }
                UUID uuid = characteristic.getUuid();
                StringBuilder log = new StringBuilder();
                int len = characteristic.getValue().length;
                // Renders the value by appending its bytes from last to first as signed decimals
                // with no separator, e.g. {1, 2, 3} gives "321" and 0xFF gives "-1".
                for (int i = len; i > 0; i--)
                    log.append(characteristic.getValue()[i - 1]);
                // Android's GATT client takes one outstanding request at a time, so each branch
                // reports its value and only then starts the next read; the third branch hands
                // over to connectOtaDevice.
                if (BOOT_DATA_CHARACTERISTIC.toString().equals((uuid.toString()))) {
                    Log.v("OTA", "Bootloader = " + log);
                    CapDetails capDetails = CapDetails.BOOTLOADER_VERSION;
                    capDetails.setVal(log.toString());
                    otaInterface.onCapDetailsRead(capDetails);

                    gatt.readCharacteristic(gatt.getService(OTA_SERVICE).getCharacteristic(HW_DATA_CHARACTERISTIC));
                } else if (HW_DATA_CHARACTERISTIC.toString().equals((uuid.toString()))) {
                    Log.v("OTA", "HW = " + log);
                    CapDetails capDetails = CapDetails.HW;
                    capDetails.setVal(log.toString());
                    otaInterface.onCapDetailsRead(capDetails);

                    gatt.readCharacteristic(gatt.getService(OTA_SERVICE).getCharacteristic(OTA_VER_DATA_CHARACTERISTIC));
                } else if (OTA_VER_DATA_CHARACTERISTIC.toString().equals((uuid.toString()))) {
                    Log.v("OTA", "OTA ver = " + log);

                    CapDetails capDetails = CapDetails.OTA_VERSION;
                    capDetails.setVal(log.toString());
                    otaInterface.onCapDetailsRead(capDetails);
                    // The last read leaves the first connection; the upload runs on the one
                    // connectOtaDevice opens.
                    connectOtaDevice(gatt);
                }

            }


            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.i("OTA", "onServicesDiscovered deviceName: " + deviceName);
                    if (gatt.getService(OTA_SERVICE) == null ||
                            gatt.getService(OTA_SERVICE).getCharacteristic(OTA_DATA_CHARACTERISTIC) == null) {
                        // no OTA data characteristic yet: reset the device into DFU mode

                        resetTimeout();
                        resetDFU(gatt);
                    } else {
                        // jump to read data
                        resetTimeout();

                        // Starts the read chain at the bootloader version; onCharacteristicRead
                        // continues it.
                        gatt.readCharacteristic(gatt.getService(OTA_SERVICE).getCharacteristic(BOOT_DATA_CHARACTERISTIC));
                    }
                } else {
                    // A failed discovery starts nothing, so the 3 s watchdog armed on connect
                    // restarts the connection.
                    Log.i("OTA", "onServicesDiscovered fail state " + status);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                Log.i("OTA", "onCharacteristicWrite " + characteristic.getUuid().toString());
                // OTA access point is inited
                if (characteristic.getUuid().equals(OTA_CONTROL_CHARACTERISTIC) && characteristic.getValue()[0] == 0x0) {
                    // need to reconnect for OTA service
                    connectDelayedForOTA(gatt);
                }
            }
        });
    }

    /**
     * Removes any pending watchdog run so only the latest arming counts; a delay of 0 restarts at
     * once.
     */
    private void resetTimeout(long mills) {
        mHandlerTimeout.removeCallbacks(mRunnableTimeout);
        mHandlerTimeout.postDelayed(mRunnableTimeout, mills);
    }

    private void resetTimeout() {
        resetTimeout(CONNECT_TIMEOUT);
    }


    /**
     * Holds the latest connection, so the watchdog can close it before restarting.
     */
    private volatile BluetoothGatt mGatt = null;

    /**
     * Posts the 0x00 control write to handler; a missing service or control characteristic
     * triggers an immediate watchdog restart, and a confirmed write leads onCharacteristicWrite to
     * the delayed reconnect.
     */
    private void resetDFU(BluetoothGatt gatt) {
        Log.i("OTA", "resetDFU");
        otaInterface.currentOtaState(OtaBleState.ResetDFU);
        handler.post(() -> {
            // Init Ota service and characteristic
            BluetoothGattService otaService = gatt.getService(OTA_SERVICE);
            if (otaService == null) {
                Log.i("OTA", "resetDFU service==null");
                resetTimeout(0);
                return;
            }

            BluetoothGattCharacteristic otaControl = otaService.getCharacteristic(OTA_CONTROL_CHARACTERISTIC);
            if (otaControl == null) {
                Log.i("OTA", "resetDFU characteristic==null");
                resetTimeout(0);
                return;
            }

            otaControl.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            boolean isSuccessVal = otaControl.setValue(new byte[]{0x0});
            boolean isSuccessWrite = gatt.writeCharacteristic(otaControl);
            // Recorded so the watchdog closes this connection if the device never answers the
            // write.
            mGatt = gatt;
            Log.i("OTA", "OTA RESET INTO DFU isSuccessVal " + isSuccessVal + "  , isSuccessWrite " + isSuccessWrite);
        });
    }


    /**
     * Adds the 3-byte ATT write header to the chunk size; the granted value returns through
     * onMtuChanged, which continues only on success.
     */
    private void requestMTU(BluetoothGatt gatt) {
        Log.i("OTA", "requestMTU");

        gatt.requestMtu(mtu + 3);
    }


    /**
     * Writes 0x00 to the control characteristic 500 ms after the second connection's discovery;
     * its write callback then requests the MTU.
     */
    private void otaBegin(BluetoothGatt gatt) {
        resetTimeout();

        Log.i("OTA", "otaBegin");
        otaInterface.currentOtaState(OtaBleState.OtaBegin);
        handler.postDelayed(() -> {
            BluetoothGattCharacteristic otaControl = gatt.getService(OTA_SERVICE).getCharacteristic(OTA_CONTROL_CHARACTERISTIC);
            otaControl.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // 0x00 begin
            otaControl.setValue(new byte[]{0x0});
            gatt.writeCharacteristic(otaControl);
        }, 500);
    }

    /**
     * Streams firmwareFile on a new thread so callbacks are not held for the whole image; the
     * watchdog is re-armed before every chunk, so only a write retried for 10 s triggers a
     * restart.
     */
    private void otaUpload(BluetoothGatt gatt) {
        resetTimeout();

        Log.i("OTA", "otaUpload");
        otaInterface.currentOtaState(OtaBleState.OtaUpload);
        otaInterface.currentEnumState(OtaState.StartOta);

        index = 0;


        // Wall-clock start, reported as elapsed milliseconds once the loop ends.
        long upload_start = System.currentTimeMillis();


        new Thread(() -> {
            boolean last = false;
            int package_count = 0;
            // Checked once per chunk, so after a stop the current write still finishes, and otaEnd
            // still runs.
            while (!last && !stopUpload) {
                resetTimeout();

                byte[] chunk = new byte[mtu];
                // Takes the tail when at most mtu bytes remain: for 1000 bytes and mtu 244, chunks
                // start at 0, 244, 488, 732 and 976, and the last copies 24 bytes into a 244-byte
                // array whose rest stays zero. An empty file still sends one zeroed chunk.
                if (index + mtu >= firmwareFile.length) {
                    System.arraycopy(firmwareFile, index, chunk, 0, firmwareFile.length - index);
                    last = true;
                } else {
                    chunk = Arrays.copyOfRange(firmwareFile, index, index + mtu);
                }


                BluetoothGattCharacteristic otaData = gatt.getService(OTA_SERVICE).getCharacteristic(OTA_DATA_CHARACTERISTIC);
                if (otaData == null) {
                    otaInterface.errorMessage("characteristic OTA_DATA_CHARACTERISTIC == null");
                    otaInterface.currentEnumState(OtaState.Error);

                    return;
                }
                otaData.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                Log.v("DANIELOTRA", String.valueOf(otaData.setValue(chunk)));
                // Progress is measured before this chunk is sent, e.g. index 488 of 1000 gives
                // 0.488 and reports 48; the last chunk reports 100 directly.
                progressPercent = Double.valueOf(index) / Double.valueOf(firmwareFile.length);
                int progress = (int) (progressPercent * 100.0);

                if (last)
                    otaInterface.uploadProgressPercent("100");
                else
                    otaInterface.uploadProgressPercent(String.valueOf(progress));


                // No-response writes give no acknowledgement; the only pacing is retrying every 5
                // ms until the stack accepts the write or the watchdog drops this connection. An
                // interrupt is logged and the retry continues.
                while (mGatt == gatt && !gatt.writeCharacteristic(otaData)) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The watchdog replaced this connection, so this thread ends without reporting
                // time or calling otaEnd.
                if (mGatt != gatt)
                    return;
                package_count++;
                index += mtu;
            }


            long upload_finish = System.currentTimeMillis();
            long totalUploadTimeMilliseconds = upload_finish - upload_start;
            otaInterface.totalUploadTimeMilliseconds(totalUploadTimeMilliseconds);
            Log.i("OTA", "OTA UPLOAD SEND DONE package amount:" + package_count);
            otaEnd(gatt);
        }).start();


    }


    /**
     * Called on the upload thread; waits 1500 ms on handler before writing 0x03, whose confirmed
     * write triggers the reboot command.
     */
    private void otaEnd(BluetoothGatt gatt) {
        resetTimeout();

        otaInterface.currentOtaState(OtaBleState.OtaEnd);

        Log.i("OTA", "OTA END");
        handler.postDelayed(() -> {
            BluetoothGattCharacteristic otaControl = gatt.getService(OTA_SERVICE).getCharacteristic(OTA_CONTROL_CHARACTERISTIC);
            otaControl.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // 0x03 end
            otaControl.setValue(new byte[]{0x03});
            writeOtaEnd(gatt, otaControl, 0);
        }, 1500);
    }

    private void writeOtaEnd(BluetoothGatt gatt, BluetoothGattCharacteristic otaControl, int fail_count) {
        // Retries through the handler so its looper keeps running; stops once the watchdog drops
        // this connection.
        if (mGatt != gatt || gatt.writeCharacteristic(otaControl))
            return;
        Log.i("OTA", "Failed to write end 0x03 retry:" + (fail_count + 1));
        handler.post(() -> writeOtaEnd(gatt, otaControl, fail_count + 1));
    }

    /**
     * Closes the given connection and opens a fresh one to the same address for the upload; its
     * callbacks chain discovery, the begin write, the MTU, the upload, the end write and the
     * reboot write. It is reached from the read chain or after the reset write.
     */
    private void connectOtaDevice(BluetoothGatt gatt) {
        Log.i("OTA", "connectOtaDevice");
        resetTimeout();
        if (gatt != null) {
            Log.i("OTA", "(gatt != null)  gatt.disconnect()");
            gatt.close();
            gatt.disconnect();
        }

        device = mBluetoothAdapter.getRemoteDevice(macAddress);
        mGatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // discover its services
                    Log.i("OTA", "STATE_CONNECTED");
                    // Clears any earlier stop request so this upload runs; a stop only takes
                    // effect once connected.
                    stopUpload = false;
                    gatt.discoverServices();
                    otaInterface.currentEnumState(OtaState.Connected);

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                    Log.i("OTA", "STATE_DISCONNECTED");
                    otaInterface.currentOtaState(OtaBleState.Ready);
                    gatt.close();
                    stopUpload = false;
                    gatt.disconnect();
                    otaInterface.currentEnumState(OtaState.Disconnected);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.i("OTA", "onServicesDiscovered deviceName: " + deviceName);
                    otaBegin(gatt);
                } else
                    Log.i("OTA", "onServicesDiscovered fail");
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // The begin write is confirmed, so the chunk size is negotiated before chunking
                // starts.
                if (characteristic.getUuid().equals(OTA_CONTROL_CHARACTERISTIC) && characteristic.getValue()[0] == 0x00) {
                    Log.i("OTA", "OTA Begin written");

                    requestMTU(gatt);
                } else if (characteristic.getUuid().equals(OTA_CONTROL_CHARACTERISTIC) && characteristic.getValue()[0] == 0x03) {
                    // End confirmed: success is reported here, and 500 ms later the 0x04 reboot
                    // command is written.
                    otaInterface.currentOtaState(OtaBleState.Disconnecting);

                    if (stopUpload)
                        otaInterface.errorMessage("Upload stopped");
                    else
                        otaInterface.currentEnumState(OtaState.Successfully);
                    rebootTargetDevice(gatt);
                } else if (characteristic.getUuid().equals(OTA_CONTROL_CHARACTERISTIC) && characteristic.getValue()[0] == 0x04) {
                    // Reboot confirmed: cancels the watchdog so it does not reconnect to the
                    // rebooted device, and reports success again unless stopped.
                    otaInterface.currentOtaState(OtaBleState.Ready);


                    if (stopUpload)
                        otaInterface.errorMessage("Upload stopped");
                    else {
                        Log.i("OTA", "OTA succesfully remove timeout");
                        mHandlerTimeout.removeCallbacks(mRunnableTimeout);
                        otaInterface.currentEnumState(OtaState.Successfully);
                    }
                }
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                super.onMtuChanged(gatt, mtu, status);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.i("OTA", "onMtuChanged mtu: " + mtu);
                    // For example, a granted 250 gives 247-byte chunks and a granted 23 gives 20;
                    // on failure nothing continues, and the 10 s watchdog from otaBegin restarts.
                    setMtu(mtu - 3);
                    otaUpload(gatt);
                }
            }
        });
    }

    /**
     * Sends 0x04 500 ms after the end write is confirmed; its own confirmation is the final step.
     */
    private void rebootTargetDevice(BluetoothGatt gatt) {
        Log.i("OTA", "rebootTargetDevice");
        handler.postDelayed(() -> {
            BluetoothGattCharacteristic otaControl = gatt.getService(OTA_SERVICE).getCharacteristic(OTA_CONTROL_CHARACTERISTIC);
            otaControl.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            otaControl.setValue(new byte[]{0x04});
            gatt.writeCharacteristic(otaControl);
        }, 500);
    }


    /**
     * Waits 200 ms after the reset write is confirmed, then passes the old connection so that
     * connectOtaDevice closes it.
     */
    private void connectDelayedForOTA(BluetoothGatt gatt) {
        Log.i("OTA", "connectDelayedForOTA");
        otaInterface.currentOtaState(OtaBleState.Reconnecting);
        handler.postDelayed(() -> {
            Log.i("OTA", "CONNECTING FOR OTA");
            connectOtaDevice(gatt);
        }, 200);
    }


    /**
     * Also stores the default adapter; a missing or disabled adapter is reported as Error.
     */
    private boolean checkBluetoothEnabled() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            otaInterface.errorMessage("Does not support bluetooth");
            otaInterface.currentEnumState(OtaState.Error);

            return false;
        } else if (!mBluetoothAdapter.isEnabled()) {

            otaInterface.errorMessage("Bluetooth adapter off");
            otaInterface.currentEnumState(OtaState.Error);
            return false;
        }
        return true;
    }

    /**
     * On API 19 and later reads the system location mode, where off or unreadable counts as
     * MissingPermission; earlier versions require a non-empty allowed-providers setting.
     */
    public boolean checkLocationEnabled() {
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = 0;

            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                otaInterface.currentEnumState(OtaState.MissingPermission);
                otaInterface.errorMessage("Missing permissions LOCATION_MODE");

                return false;
            }


            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                otaInterface.currentEnumState(OtaState.MissingPermission);

                otaInterface.errorMessage("Please enable location");
                return false;

            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(locationProviders)) {
                otaInterface.currentEnumState(OtaState.MissingPermission);

                otaInterface.errorMessage("Please enable location");
                return false;

            }
        }
        return true;
    }


    /**
     * checkBluetoothAddress accepts only six colon-separated pairs of uppercase hex digits, so a
     * lowercase or null address is rejected.
     */
    private boolean checkMacAddress() {
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            otaInterface.errorMessage("Mac Address not valid");
            otaInterface.currentEnumState(OtaState.Error);

            return false;
        }
        return true;
    }

    private boolean checkBlePermissions() {
        //todo: implement
        return true;
    }
}
