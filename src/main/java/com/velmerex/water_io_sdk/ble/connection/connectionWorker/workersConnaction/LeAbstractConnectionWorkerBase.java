/*
 * Opens a Bluetooth LE GATT link to a device with one custom service and feeds a Procedure's
 * commands to it one at a time, passing each notification back into the Procedure. After
 * connectDevice stores the device, procedure and listener, the callbacks run in a fixed chain:
 * connect, connection priority and MTU request, service discovery, enabling notifications through
 * the configuration descriptor, and finally runProcedure. Each successful write starts a 5-second
 * watchdog that drops the link if no reply arrives. disconnectDevice closes the GATT handle,
 * resets the shared singletons and puts the default procedure back for the address. Subclasses
 * supply onStateConnected and onStateDisconnected.
 */
package com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.BaseMultiConfigCommand;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.Procedure;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceBaseEvent;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.ble.utilities.BootValidator;
import com.velmerex.water_io_sdk.ble.utilities.CheckAvailabilityWritingCap;
import com.velmerex.water_io_sdk.ble.utilities.IsAvailableChecker;
import com.velmerex.water_io_sdk.ble.utilities.SingletonHandleConnection;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.UUID;

public abstract class LeAbstractConnectionWorkerBase extends BluetoothGattCallback {
    protected static final String TAG = LeAbstractConnectionWorkerBase.class.getSimpleName();

    private final Context mContext;
    private final ConnectionType mConnectionType;
    /**
     * Assigned only in connectDevice when a non-null listener is given; every use checks for null
     * first.
     */
    private IServiceBaseEvent mListener;

    /**
     * The custom service and its two characteristics: the device answers on NOTIFY_CHAR_UUID and
     * commands are written to WRITE_CHAR_UUID.
     */
    protected final UUID SERVICE_UUID = UUID.fromString("0003CDD0-0000-1000-8000-00805f9b0131");
    protected final UUID NOTIFY_CHAR_UUID = UUID.fromString("0003CDD1-0000-1000-8000-00805f9b0131");
    protected final UUID WRITE_CHAR_UUID = UUID.fromString("0003CDD2-0000-1000-8000-00805f9b0131");

    /**
     * Standard Client Characteristic Configuration descriptor (0x2902); writing the enable value
     * to it turns on notifications at the device side.
     */
    protected final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");


    protected BluetoothGatt mBluetoothGatt;
    protected BluetoothDevice mConnectedDevice;

    protected boolean mAutoReconnect = false;
    /**
     * Set true on connect and whenever the procedure runs out of commands, false in
     * disconnectDevice; while true, connectDevice refuses to start a second connection.
     */
    protected boolean mCurrentlyConnected = false;
    protected Procedure mProcedure;

    /**
     * Counts watchdog disconnects; it is only incremented, so after the counter passes 3 the
     * watchdog no longer acts.
     */
    private int mRetryStuckWithoutResponse = 0;
    /**
     * A Handler built with no Looper argument posts to the looper of the thread that constructs
     * this worker.
     */
    private final Handler mHandlerCapStuckWithoutResponse = new Handler();
    /**
     * Watchdog posted 5000 ms after each successful write and cancelled by the next write, by the
     * end of the procedure or by disconnectDevice.
     */
    private final Runnable mRunnableCapStuckWithoutResponse = new Runnable() {
        @Override
        public void run() {
            // Runs with counter values 0, 1, 2 and 3 may disconnect, so at most four watchdog
            // disconnects happen; at 4 it returns at once.
            if (mRetryStuckWithoutResponse>3)
                return;
            // Acts only while the procedure still has a command to send and the link is up.
            if (mProcedure.getNextPrecessCmd()!=null &&
                    mCurrentlyConnected) {
                String nameCommand;
                SingleCommand ss = mProcedure.getCurrentCommand();
                if (ss != null) {
                    nameCommand = ss.mNameCommand;
                }else {
                    nameCommand = "";
                }
                // A pending reset command is never treated as stuck, so the link is left alone
                // while it is current.
                if (nameCommand!=null && nameCommand.equals("RESET_DEVICE_COMMAND"))
                    return;
                mProcedure.addMessageToFile(new SDKLog(LogsType.ERROR_BLE, "Cap stuck without response at " + nameCommand, mConnectedDevice.getAddress(), "",""));
                mRetryStuckWithoutResponse++;
                disconnectDevice("Cap stuck without response");
            }
        }
    };


    protected LeAbstractConnectionWorkerBase(Context context,ConnectionType connectionType) {
        mContext = context;
        mConnectionType = connectionType;
    }


    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        // Only a successful descriptor write starts the command sequence. On failure the
        // connection is dropped.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            runProcedure();
        } else {
            disconnectDevice("Descriptor write failed " + status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Every notification drives the procedure one step: the current command consumes the bytes
        // and the next command is sent.
        super.onCharacteristicChanged(gatt, characteristic);

        // A notification with no current command cannot be matched to anything, so the connection
        // is dropped.
        if (mProcedure.getCurrentCommand() == null) {
            disconnectDevice("getCurrentCommand() == null");
        } else {
            // A command flagged to wait swallows one notification: the flag is cleared and nothing
            // is sent, so the following notification is the one passed to the procedure.
            if (mProcedure.getCurrentCommand().isWaitForResponse()) {
                mProcedure.getCurrentCommand().setWaitForResponse(false);

            } else {
                mProcedure.handleCurrentProcessResponse(characteristic.getValue());

                runProcedure();
            }
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Whatever the read status, the descriptor is set to enable notifications and written
        // back; the write's outcome arrives in onDescriptorWrite, which starts the procedure.
        super.onDescriptorRead(gatt, descriptor, status);
        boolean isSetValue = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        boolean isWriteDescriptor = gatt.writeDescriptor(descriptor);
        mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "On descriptor read", mConnectedDevice.getAddress(), String.valueOf(isSetValue), "Descriptor set value"));
        mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "On descriptor read", mConnectedDevice.getAddress(), String.valueOf(isWriteDescriptor), "Write descriptor"));
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // Discovery starts whether or not the MTU change succeeded; mtu and status are only
        // logged.
        gatt.discoverServices();
        mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "onMtuChanged", mConnectedDevice.getAddress(), String.valueOf(mtu), String.valueOf(status)));
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // Reached either after onMtuChanged or straight from onConnectionSuccess or the
        // pre-Lollipop path.
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        // Without the expected service the flow stops here and the connection is dropped.
        if (service == null) {
            disconnectDevice("Service not found " + status);
            return;
        }
        mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "On discover services", mConnectedDevice.getAddress(), "", ""));
        BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(NOTIFY_CHAR_UUID);

        // This only enables local delivery of notifications; the device side is switched on by the
        // descriptor write that follows the read.
        boolean isCharNotification = gatt.setCharacteristicNotification(notifyCharacteristic, true);
        // The descriptor is read first; onDescriptorRead then writes the enable value, so the
        // chain continues from there.
        boolean isReadDescriptor = gatt.readDescriptor(notifyCharacteristic.getDescriptor(DESCRIPTOR_UUID));
        mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "Characteristic notification", mConnectedDevice.getAddress(), String.valueOf(isCharNotification), ""));
        mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "Write Descriptor", mConnectedDevice.getAddress(), String.valueOf(isReadDescriptor), ""));
    }

    /**
     * Called only on Lollipop and later, where connection priority and MTU requests exist.
     */
    private void onConnectionSuccess() {
        //ASK_AS_HIGH_INTERVAL
        askMaxInterval();
        // requestMtu returns false when the request cannot be started; no onMtuChanged will
        // follow, so discovery has to start here instead.
        if (!askMaxMtuSize())
        {
            mBluetoothGatt.discoverServices();
            mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "Discover services", mConnectedDevice.getAddress(), "", ""));
        }

    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        try {
            if (newState == BluetoothGatt.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {

                // Marks the address as in progress and writing as unavailable before the subclass
                // and listener hear of the connection.
                IsAvailableChecker.getInstance().setIsInProgress(true,mConnectedDevice.getAddress());
                CheckAvailabilityWritingCap.getInstance().setAvailable(false);

                mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "Connected", mConnectedDevice.getAddress(), "", ""));
                // Subclass hook runs before the listener's onConnect and before
                // mCurrentlyConnected is set.
                onStateConnected(gatt);
                //we get successful connect with status = 0
                if (mListener !=null)
                    mListener.onConnect(mConnectedDevice.getAddress());
                //update flags
                mCurrentlyConnected = true;

                // requestConnectionPriority and requestMtu need API 21, so older systems go
                // straight to service discovery.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onConnectionSuccess();
                } else {
                    gatt.discoverServices();
                    mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "Discover services", mConnectedDevice.getAddress(), "", ""));
                }

            } else if (status == 133 || newState == BluetoothGatt.STATE_DISCONNECTED) {
                // Statuses 19 and 133 reach onStateDisconnected without a failure entry in the
                // log; any other status is logged first.
                if (status != 19 && status !=133)
                    mProcedure.addMessageToFile(new SDKLog(LogsType.ERROR_BLE, "Failed to connect", mConnectedDevice.getAddress(), String.valueOf(status),""));
                onStateDisconnected(status);
            } else {
                // Any other combination, for example a connected state with a non-success status,
                // drops the link with the status as the reason text.
                disconnectDevice("" + status);
            }
        }catch (Exception e){
            // Exceptions from the whole handler are logged and swallowed, so the callback never
            // throws back into the GATT stack.
            Log.v("CheckAvailabilityWritingCap", "LeAbstractConnectionWorkerBase Exception " + e.getMessage());
            e.printStackTrace();
            mProcedure.addMessageToFile(new SDKLog(LogsType.ERROR_BLE, "Ble error", mConnectedDevice.getAddress(), e.getMessage(),""));
        }
    }


    public abstract void onStateDisconnected(int status);

    /**
     * A null listener makes the call a no-op apart from a log line; an existing connection also
     * blocks it. Device, procedure and listener are stored before connecting because every GATT
     * callback reads them.
     */
    public void connectDevice(BluetoothDevice device, Procedure procedure, IServiceBaseEvent listener, ConnectionType connectionType) {

        if (listener !=null) {
            if (mCurrentlyConnected) {
                Log.v(TAG, "ALREADY CONNECTED!! - NOT CONNECTING!");
                return;
            }
            mListener = listener;
            mConnectedDevice = device;
            mProcedure = procedure;
            mProcedure.setMacAddress(device.getAddress());
            mProcedure.setConnectionType(connectionType);
            mProcedure.setListener(new Procedure.ILogDeviceChanged() {
                @Override
                public void onReadLog(ArrayList<DeviceLog> logsDevice) {
                    // Without a listener, non-empty logs are saved locally and reported as an
                    // ERROR_GENERAL request so they are not lost; the handler event below still
                    // runs in both cases.
                    if (mListener != null)
                        mListener.onReadLog(logsDevice, mConnectedDevice.getAddress());
                    else if (logsDevice != null && logsDevice.size() > 0) {
                        String logs = logsDevice.toString();
                        SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "Losing logs", "", "LeAbstractConnectionWorkerBase onReadLog mListener = null", "", logs);
                        new SDKLogsRepository().insert(sdkLog);
                        new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), LogsType.ERROR_GENERAL.name().toLowerCase()).sendRequest();
                    }
                    // V1_CONNECTION and later connection types hand the logs over with startAsLogs()
                    if (connectionType.ordinal() >= ConnectionType.V1_CONNECTION.ordinal())
                        ConfigurationApp.getInstance().getConfig().getHandlerEvent(logsDevice, mConnectedDevice.getAddress()).startAsLogs();
                    else ConfigurationApp.getInstance().getConfig().getHandlerEvent(logsDevice, mConnectedDevice.getAddress()).start();
                }

                @Override
                public void onLastLog(DeviceLog deviceLog) {
                    if (mListener != null)
                        mListener.onLastLog(deviceLog);
                }

                @Override
                public void onCommandResponse(String typeResponse, String data) {

                    if (mListener != null) {
                        mListener.onCommandResponse(typeResponse, data, mConnectedDevice.getAddress());
                    }
                    // The configured handler event runs for every response, with or without a
                    // listener.
                    ConfigurationApp.getInstance().getConfig().getHandlerEvent(typeResponse, data, mConnectedDevice.getAddress()).start();
                }

                @Override
                public void forceContinueNextCommand() {
                    // Lets the procedure send its next command without waiting for a notification.
                    runProcedure();
                }
            });
            //and then start the connection
            connectDevice(device);
        }else Log.v(TAG,"connectDevice - Fail - listener is null");
    }

    /**
     * Sends data to the bluetooth device
     */
    private boolean writeToDevice(byte[] data) {
        //do nothing if the gatt is not initialized
        if (mBluetoothGatt == null) {
            return false;
        }

        if (mBluetoothGatt.getService(SERVICE_UUID) == null){
            return false;
        }

        //get the write characteristic of the service
        BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(SERVICE_UUID).getCharacteristic(WRITE_CHAR_UUID);

        //set data and write it to the device
        characteristic.setValue(data);
        // Written without acknowledgement; the device's answer comes back as a notification on the
        // notify characteristic.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        return mBluetoothGatt.writeCharacteristic(characteristic);
    }
    /**
     * Sends the procedure's next command, logs it, and arms the watchdog.
     */
    protected void runProcedure() {

        byte[] byteArrayCMD = mProcedure.getNextPrecessCmd();
        // No further command: the link stays open, the procedure is told to hold, and the watchdog
        // is cancelled so an idle connection is not dropped.
        if (byteArrayCMD == null) {
            mCurrentlyConnected = true;
            mProcedure.holdOnResponse();
            mHandlerCapStuckWithoutResponse.removeCallbacks(mRunnableCapStuckWithoutResponse);
            return;
        }

        boolean isSendSuccess = writeToDevice(byteArrayCMD);

        String nameCommand = "Null";
        if (mProcedure.getCurrentCommand() != null && mProcedure.getCurrentCommand().mNameCommand !=null){
            nameCommand = mProcedure.getCurrentCommand().mNameCommand;
        }
        // Only changes the log text, e.g. "A_B" becomes "a b".
        nameCommand = nameCommand.toLowerCase().replaceAll("_"," ");
        // Signum 1 reads the bytes as an unsigned number; leading zero bytes disappear from the
        // hex, so {0x00, 0x1A} logs as "1a".
        BigInteger bi = new BigInteger(1, byteArrayCMD);
        String hex = bi.toString(16);
        mProcedure.addMessageToFile(new SDKLog(LogsType.CAP_COMMANDS_SENT, "Send " + nameCommand, mConnectedDevice.getAddress(), "[" + hex + "]", "isSendSuccess = " + isSendSuccess));
        if (mProcedure.getCurrentCommand() instanceof BaseMultiConfigCommand) {
            String s = ((BaseMultiConfigCommand)mProcedure.getCurrentCommand()).getTypeConfigs().toString();
        }
        if (isSendSuccess) {
            // Removing before posting keeps at most one watchdog pending, restarting the 5-second
            // window on every write.
            mHandlerCapStuckWithoutResponse.removeCallbacks(mRunnableCapStuckWithoutResponse);
            mHandlerCapStuckWithoutResponse.postDelayed(mRunnableCapStuckWithoutResponse, 5000);
        } else {
            disconnectDevice("Fail send CMD");
        }
    }

    public abstract void onStateConnected(BluetoothGatt gatt);

    /**
     * Does nothing before the first connectGatt; otherwise any exception is caught and its message
     * appended to the log text.
     */
    private void disconnectAndCloseConnection(String text) {
        if (mBluetoothGatt == null) {
            return;
        }
        try {
            refreshDeviceCache(); //refresh needs the open handle
            mBluetoothGatt.close(); //close the connection
            mBluetoothGatt.disconnect(); //disconnect manually
        } catch (Exception e) {
            e.printStackTrace();
            text = text + ", " + e.getMessage();
        }

        mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "Disconnect", mConnectedDevice.getAddress(), "", text));
    }

    private void refreshDeviceCache() {
        try {
            BluetoothGatt localBluetoothGatt = mBluetoothGatt;
            // refresh is not part of the public BluetoothGatt API, so it is looked up by
            // reflection; any failure is ignored.
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
            localMethod.invoke(localBluetoothGatt);
        } catch (Exception ignored) {
        }
    }


    /**
     * Needs connectDevice to have set mConnectedDevice and mProcedure first, since both are used
     * without null checks below.
     */
    public void disconnectDevice(String text) {

        // Cancelled first so the watchdog cannot fire again on a link that is being torn down.
        mHandlerCapStuckWithoutResponse.removeCallbacks(mRunnableCapStuckWithoutResponse);

        disconnectAndCloseConnection(text);
        BootValidator.getInstance().reset();
        //and send out the event
        if (mListener !=null)
            mListener.onDisconnect(mConnectedDevice.getAddress());


        //update flag
        mCurrentlyConnected = false;

        IsAvailableChecker.getInstance().setIsInProgress(false,mConnectedDevice.getAddress());
        // Registers the configured default procedure for this address, so the procedure that just
        // ran is no longer the one registered there.
        SingletonHandleConnection.getInstance().setProcedure(mConnectedDevice.getAddress(),ConfigurationApp.getInstance().getConfig().getDefaultProcedure());

        // Flushes the messages this procedure collected during the session.
        mProcedure.sentMessagesSDK();

    }

    protected boolean askMaxMtuSize() {
        // Asks for 251 bytes; the MTU actually agreed is reported in onMtuChanged.
        return mBluetoothGatt.requestMtu(251);
    }
    protected void askMaxInterval() {
        mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
    }

    protected void connectDevice(BluetoothDevice device){

        // autoConnect is false, so this is a direct attempt; the result comes back in
        // onConnectionStateChange. API 26 and later pin the LE transport and 1M PHY, API 23 and
        // later pin only the transport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBluetoothGatt = device.connectGatt(mContext, false, this, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(mContext, false, this, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = device.connectGatt(mContext, false, this);
        }

        mProcedure.addMessageToFile(new SDKLog(LogsType.BLE_FLOW, "Start connection procedure", mConnectedDevice.getAddress(), "",""));
    }

}
