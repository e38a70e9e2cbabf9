/*
 * Routes Bluetooth LE connection requests from one process-wide instance to connection workers.
 * Each start method first rejects an address that IsAvailableChecker already marks as in progress.
 * The limited variants also reject when CounterManageConnections reports too many active or
 * pending connections. A start method then marks the address, records a procedure for it if none
 * exists, sets the boot status and calls connect. connect saves the address to HydrationRepo on a
 * background thread and then either builds a fresh parallel worker or reuses one cached worker
 * chosen from the major version. Direct command writes go through that cached worker, together
 * with the current boot status.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.connectionWorker.LeConnectionWorkerFactory;
import com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction.LeAbstractConnectionWorkerBase;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.Procedure;
import com.velmerex.water_io_sdk.ble.connection.procedures.impl.ProcedureCustomStuckOTA;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;
import com.velmerex.water_io_sdk.ble.interfaces.ErrorScan;
import com.velmerex.water_io_sdk.ble.interfaces.IBatteryService;
import com.velmerex.water_io_sdk.ble.interfaces.ICallbackDirectConnection;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceBaseEvent;
import com.velmerex.water_io_sdk.ble.interfaces.IServiceEvent;
import com.velmerex.water_io_sdk.ble.scanning.ScanBle;
import com.velmerex.water_io_sdk.ble.sdkEngine.configurations.ConfigurationApp;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationRepo;

import java.util.ArrayList;
import java.util.HashMap;

public class SingletonHandleConnection {
    private static final String TAG = SingletonHandleConnection.class.getSimpleName();

    /**
     * Which bootloader the current connection targets: the normal start paths reset it to NONE,
     * startConnectInBoot sets CYPRESS and the Silab paths set SILAB.
     */
    public enum BootStatus {
        NONE,
        CYPRESS,
        SILAB
    }

    private static final SingletonHandleConnection sInstance = new SingletonHandleConnection();
    /**
     * Procedure per device address; the start paths only add an entry when the address has none,
     * while setProcedure overwrites, so an entry stays until clearCacheProcedure.
     */
    private final HashMap<String, Procedure> mCurrentProcedurePerDevice = new HashMap<>();
    /**
     * While true (the default), connect builds a new V0_PARALLEL worker on every call and never
     * touches mLeConnectionWorker.
     */
    private boolean mIsSupportMultiConnectionDevice = true;
    private Context mContext;
    private IServiceBaseEvent mListenerResult;
    private boolean isAllowedScan = false;
    private BootStatus bootStatus = BootStatus.NONE;

    private IBatteryService.CallBackBattery mCallBackBattery;
    private IServiceEvent mListenerClientEvent;
    private ErrorScan mErrorScanListener;

    public boolean isAllowedScan() {
        return isAllowedScan;
    }

    public void setAllowedScan(boolean allowedScan) {
        isAllowedScan = allowedScan;
    }

    /**
     * Returns the bootloader kind rather than a yes/no flag.
     */
    public synchronized BootStatus isInBootLoader() {
        return bootStatus;
    }

    public IServiceBaseEvent getListenerResult() {
        return mListenerResult;
    }

    /**
     * The instance is created when the class loads, so every caller gets the same object and its
     * shared maps and listeners.
     */
    public static synchronized SingletonHandleConnection getInstance() {
        return sInstance;
    }

    private SingletonHandleConnection() {
    }

    @SuppressWarnings("UnusedReturnValue")
    public synchronized SingletonHandleConnection setIsSupportMultiConnectionDevice(boolean isSupportMultiConnectionDevice) {
        this.mIsSupportMultiConnectionDevice = isSupportMultiConnectionDevice;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public synchronized SingletonHandleConnection setContext(Context context) {
        this.mContext = context;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public synchronized SingletonHandleConnection setProcedure(String macAddress, Procedure procedure) {
        this.mCurrentProcedurePerDevice.put(macAddress, procedure);
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public synchronized SingletonHandleConnection setListener(IServiceBaseEvent listenerResult) {
        this.mListenerResult = listenerResult;
        return this;
    }

    public synchronized void listenerBatteryLiveData(IBatteryService.CallBackBattery callBackBattery) {
        this.mCallBackBattery = callBackBattery;
    }

    /**
     * connect only assigns mLeConnectionWorker when multi-connection support is off, so with the
     * default setting this returns false unless a worker was cached earlier or the worker lacks
     * ICallbackDirectConnection.
     */
    public synchronized boolean setDirectCommands(ArrayList<SingleCommand> commands) {
        if ((mLeConnectionWorker != null) && (mLeConnectionWorker instanceof ICallbackDirectConnection))
            return ((ICallbackDirectConnection) mLeConnectionWorker).writeCommands(commands, bootStatus);

        return false;
    }

    public synchronized boolean setDirectCommand(SingleCommand command) {
        if ((mLeConnectionWorker != null) && (mLeConnectionWorker instanceof ICallbackDirectConnection))
            return ((ICallbackDirectConnection) mLeConnectionWorker).writeCommand(command, bootStatus);

        return false;
    }

    /**
     * The given procedure is stored only when the address has no entry yet, but it is always the
     * one passed to connect.
     */
    public void startConnectSpecificDevice(BluetoothDevice bluetoothDevice,
                                           int aMajorVersion,
                                           Procedure procedure,
                                           IServiceBaseEvent listener) {

        if (!startConnectProcess(bluetoothDevice, procedure))
            return;

        bootStatus = BootStatus.NONE;
        connect(bluetoothDevice, listener, procedure, aMajorVersion);
    }

    /**
     * Connects with the shared listener and whatever procedure is stored for the address, which
     * startConnectProcess has just ensured exists.
     */
    public void startConnect(BluetoothDevice bluetoothDevice, int aMajorVersion) {

        if (!startConnectProcess(bluetoothDevice, null)) {
            Log.v(TAG, "startConnect - return");
            return;
        }

        bootStatus = BootStatus.NONE;
        connect(bluetoothDevice, mListenerResult, mCurrentProcedurePerDevice.get(bluetoothDevice.getAddress()), aMajorVersion);
    }

    /**
     * The device is looked up by MAC through the system adapter, and the connection type's ordinal
     * is passed where the other paths pass a major version.
     */
    public void startConnectImmediatelyFromCache(String macAddress, ConnectionType connectionType) {

        BluetoothManager bluetoothManager = (BluetoothManager) ModuleApp.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothDevice device = bluetoothManager.getAdapter().getRemoteDevice(macAddress);

        if (!startConnectProcess(device, null))
            return;

        bootStatus = BootStatus.NONE;
        connect(device, mListenerResult, mCurrentProcedurePerDevice.get(device.getAddress()), connectionType.ordinal());
    }

    /**
     * Connects in Cypress bootloader mode with a new ProcedureCustomStuckOTA, not the procedure
     * stored for the address.
     */
    public void startConnectInBoot(BluetoothDevice bluetoothDevice, int aMajorVersion) {

        if (!startConnectProcess(bluetoothDevice, null))
            return;

        setInBootLoaderTrue(BootStatus.CYPRESS);
        connect(bluetoothDevice, mListenerResult, new ProcedureCustomStuckOTA(), aMajorVersion);
    }

    /**
     * Despite the name, any value is stored, including NONE.
     */
    public void setInBootLoaderTrue(BootStatus boot) {
        this.bootStatus = boot;
    }

    /***** stuff to handle the connection limit *****/

    @SuppressWarnings("SameParameterValue")
    void startConnectSpecificDeviceWithLimit(
            BluetoothDevice bluetoothDevice,
            int aMajorVersion,
            Procedure procedure,
            IServiceBaseEvent listener) {

        // Only the limited admission check runs here; on success it has already registered the
        // request and marked the address.
        if (!isItAvailableConnectionWithLimit(bluetoothDevice))
            return;

        bootStatus = BootStatus.NONE;
        connect(bluetoothDevice, listener, procedure, aMajorVersion);
    }

    public void startConnectWithLimit(BluetoothDevice bluetoothDevice, int aMajorVersion) {

        if (!isItAvailableConnectionWithLimit(bluetoothDevice))
            return;

        bootStatus = BootStatus.NONE;
        connect(bluetoothDevice, mListenerResult, mCurrentProcedurePerDevice.get(bluetoothDevice.getAddress()), aMajorVersion);
    }

    /**
     * Rejects a connection when the active count has reached MAX_PARALLEL_CONNECTIONS, when more
     * than one request is pending, or when the address is already in progress.
     */
    private boolean isItAvailableConnectionWithLimit(BluetoothDevice bluetoothDevice) {

        // Example: with MAX_PARALLEL_CONNECTIONS at 3 and 3 active connections, 3 >= 3 rejects the
        // request.
        if (CounterManageConnections.getInstance().getCounterConnection() >= ScanBle.MAX_PARALLEL_CONNECTIONS)
            return false;

        // One pending request is still allowed; two or more reject.
        if (CounterManageConnections.getInstance().getCounterConnectionRequest() > 1)
            return false;

        if (IsAvailableChecker.getInstance().isInProgress(bluetoothDevice.getAddress()))
            return false;

        // Marking the address before returning true makes a repeat call for the same address fail
        // at the check above.
        IsAvailableChecker.getInstance().setIsInProgress(true, bluetoothDevice.getAddress());
        CounterManageConnections.getInstance().addNewRequest(bluetoothDevice.getAddress());
        IsAvailableChecker.getInstance().setIsInProgress(true, bluetoothDevice.getAddress());

        // set new procedure if not exist
        if (!mCurrentProcedurePerDevice.containsKey(bluetoothDevice.getAddress()))
            setProcedure(bluetoothDevice.getAddress(), ConfigurationApp.getInstance().getConfig().getDefaultProcedure());

        return true;
    }

    /***** end - to handle the connection limit *****/

    private void connect(BluetoothDevice bluetoothDevice, IServiceBaseEvent listener, Procedure procedure, int aMajorVersion) {

        // Computed for every call but only used in the single-worker branch.
        ConnectionType type = LeConnectionWorkerFactory.getTypeConnection(aMajorVersion);

        // store the address of the device being connected
        new Thread


                (() -> HydrationRepo.getInstance().setMacAddress(bluetoothDevice.getAddress())).start();

        if (mIsSupportMultiConnectionDevice) {
            ConnectionType forceType = ConnectionType.V0_PARALLEL;
            LeAbstractConnectionWorkerBase worker = LeConnectionWorkerFactory.getWorker(mContext, forceType);
            worker.connectDevice(bluetoothDevice, procedure, listener, forceType);
        } else {

            // The worker is built once and then reused for every later address and major version
            // until clearCapType clears it; the battery callback is attached only at creation, so
            // a later listenerBatteryLiveData call doesn't reach an existing worker.
            if (mLeConnectionWorker == null) {
                mLeConnectionWorker = LeConnectionWorkerFactory.getWorker(mContext, type);
                if (mLeConnectionWorker instanceof IBatteryService) {
                    ((IBatteryService) mLeConnectionWorker).onAttach(mCallBackBattery);
                }
            }

            mLeConnectionWorker.connectDevice(bluetoothDevice, procedure, listener, type);
        }
    }

    /**
     * Marks the address as in progress; nothing in this class clears that mark, so later start
     * calls for the address return early until it is cleared.
     */
    private boolean startConnectProcess(BluetoothDevice bluetoothDevice, Procedure procedure) {

        if (isInProgress(bluetoothDevice)) {
            Log.v(TAG, "startConnectProcess - return");
            return false;
        }

        IsAvailableChecker.getInstance().setIsInProgress(true, bluetoothDevice.getAddress());

        // set new procedure if not exist
        if (!mCurrentProcedurePerDevice.containsKey(bluetoothDevice.getAddress()))
            setProcedure(bluetoothDevice.getAddress(), (procedure == null) ? ConfigurationApp.getInstance().getConfig().getDefaultProcedure() : procedure);

        return true;
    }

    private boolean isInProgress(BluetoothDevice bluetoothDevice) {
        return IsAvailableChecker.getInstance().isInProgress(bluetoothDevice.getAddress());
    }

    /**
     * Only reaches the cached single-mode worker; parallel workers built in connect aren't kept
     * here.
     */
    public void stopForceConnection() {
        if (mLeConnectionWorker != null)
            mLeConnectionWorker.disconnectDevice("Stop force connection");
    }

    /**
     * After clearing, the next start call refills each address with the given or the configured
     * default procedure.
     */
    public void clearCacheProcedure() {
        mCurrentProcedurePerDevice.clear();
    }

    private LeAbstractConnectionWorkerBase mLeConnectionWorker;

    /**
     * Drops the cached worker without disconnecting it, so the next single-mode connect builds one
     * for its own major version.
     */
    public void clearCapType() {
        mLeConnectionWorker = null;
    }

    public IServiceEvent getListenerClientEvent() {
        return mListenerClientEvent;
    }

    public void setListenerClientEvent(IServiceEvent listenerClientEvent) {
        this.mListenerClientEvent = listenerClientEvent;
    }


    public ErrorScan getErrorScanListener() {
        return mErrorScanListener;
    }

    public void setErrorScanListener(ErrorScan errorScanListener) {
        mErrorScanListener = errorScanListener;
    }

    /**
     * Sets SILAB and runs SilabInfoFromBootAtFirstConnection on its own thread with the module
     * context, skipping the in-progress check and connect.
     */
    public void startConnectInBootSilab(BluetoothDevice bluetoothDevice, int aMajorVersion, SilabInfoFromBootAtFirstConnection.CallbackRes listener) {
        setInBootLoaderTrue(BootStatus.SILAB);
        SilabInfoFromBootAtFirstConnection connectionSilab = new SilabInfoFromBootAtFirstConnection(ModuleApp.getContext(), bluetoothDevice.getAddress(), listener);
        Thread t = new Thread(connectionSilab);
        t.start();
    }

    /**
     * Same as startConnectInBootSilab, but keyed by a MAC string instead of a device object.
     */
    public void startConnectInBootSilabByMac(String MAC, int Advert, SilabInfoFromBootAtFirstConnection.CallbackRes callbackRes) {
        setInBootLoaderTrue(BootStatus.SILAB);
        SilabInfoFromBootAtFirstConnection connectionSilab = new SilabInfoFromBootAtFirstConnection(ModuleApp.getContext(), MAC, callbackRes);
        Thread t = new Thread(connectionSilab);
        t.start();
    }

    /**
     * Sets only the boot status; no connection is started.
     */
    public void startConnectInBootSilabFlag() {
        setInBootLoaderTrue(BootStatus.SILAB);
    }
}
