/*
 * Gathers per-scan statistics of received adverts by address, recording whether each cap was
 * connected or ignored. When reset is called, it writes an app-connectivity SDKLog describing the
 * scan and clears the map. Three outcomes are possible: adverts with no connection are logged and
 * also sent as an ErrorSDK; a scan with no advert at all is logged and sent the same way; adverts
 * where at least one cap was connected are logged only. Every report includes the paired-device
 * list and the seconds since this object was created.
 */
package com.velmerex.water_io_sdk.ble.utilities.advert;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmptyAdvertisement {
    /**
     * Holds one entry per advertising address for the current scan. The map is emptied at the end
     * of every reset.
     */
    private final HashMap<String, CapAdvert> mapAdvert = new HashMap<>();
    private final SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();

    /**
     * Set only when the object is created, and reset does not restart it, so each report's runtime
     * counts from creation.
     */
    private long timestampStart =  System.currentTimeMillis();
    /**
     * Starts true and is cleared by the first setCapAdvert; reset does not set it back to true.
     */
    private boolean isScanEmpty = true;



    public enum StatusScan {
        CONNECTED, IGNORED, NONE
    }


    /**
     * Only the first advert from an address stores its data bytes. Later adverts update only the
     * RSSI and the count, so three adverts from one address give counter 3 with the RSSI of the
     * third.
     */
    public void setCapAdvert(String address, int rssi, byte[] data) {
        isScanEmpty = false;
        CapAdvert capAdvert = mapAdvert.getOrDefault(address, null);
        if (capAdvert != null){
            capAdvert.lastRSSI = rssi;
            capAdvert.counter += 1;
        }else
            mapAdvert.put(address, new CapAdvert(address, 1, rssi, data));
    }

    /**
     * Must run before the map is cleared, because each report reads mapAdvert or the list built
     * from it.
     */
    public void reset() {
        ArrayList<CapAdvert> caps = isConnected();
        if (caps != null)
            report(caps);

        // No advert has been recorded since creation, so caps is null here as well and only the
        // no-advert report runs.
        if (isScanEmpty)
            reportNoAdvert();

        // Adverts were seen and isConnected returned null, which means at least one cap was marked
        // CONNECTED.
        if (!isScanEmpty && caps == null)
            reportConnected();

        mapAdvert.clear();
    }


    private void reportConnected() {
        long runTimeSec = ((System.currentTimeMillis() - timestampStart) / 1000);
        SDKLog sdkLog = new SDKLog(
                LogsType.app_connectivity,
                runTimeSec + "(sec)",
                "Caps advert = " + mapAdvert.size(),
                "Scan with connected",
                "Paired bluetooth devices: " + getPairedBluetoothDevices(),
                mapAdvert.toString()
        );
        sdkLogsRepository.insert(sdkLog);
    }

    private void reportNoAdvert() {
        long runTimeSec = ((System.currentTimeMillis() - timestampStart) / 1000);
        SDKLog sdkLog = new SDKLog(
                LogsType.app_connectivity,
                runTimeSec + "(sec)",
                "Caps advert = 0",
                "Scan without advert",
                "Paired bluetooth devices: " + getPairedBluetoothDevices()
        );
        sdkLogsRepository.insert(sdkLog);
        new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), LogsType.app_connectivity.name().toLowerCase()).sendRequest();
    }

    private void report(ArrayList<CapAdvert> caps) {
        long runTimeSec = ((System.currentTimeMillis() - timestampStart) / 1000);
        SDKLog sdkLog = new SDKLog(
                LogsType.app_connectivity,
                runTimeSec + "(sec)",
                "Caps advert = " + caps.size(),
                "Scan without paired",
                "Paired bluetooth devices: " + getPairedBluetoothDevices(),
                caps.toString()
        );

        sdkLogsRepository.insert(sdkLog);
        new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), LogsType.app_connectivity.name().toLowerCase()).sendRequest();
    }

    /**
     * Returns one text entry per bonded device with its name, type and reflected connection state.
     * When the Bluetooth connect permission is denied on Android 12 and later, it returns a fixed
     * message instead.
     */
    private String getPairedBluetoothDevices() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(ModuleApp.getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                return "Missing permission";
        }

        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        // Describe each paired device
        List<String> pairedList = new ArrayList<>();
        for (BluetoothDevice entry :
                pairedDevices) {
            // When the reflective call fails, isConnected returns null and the text shows "null".
            pairedList.add(entry.getName() + ", type: " + getBluetoothTypeName(entry.getType()) + " , is connecting: " + isConnected(entry));
        }

        return pairedList.toString();
    }

    // Hidden BluetoothDevice.isConnected() called by reflection; null when unavailable
    private Boolean isConnected(BluetoothDevice device) {
        try {
            Method m = device.getClass()
                    .getMethod("isConnected");
            return (Boolean) m.invoke(device);
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }


    /**
     * Returns null when the map is empty or when any cap is CONNECTED; otherwise it returns every
     * cap, whether NONE or IGNORED. For example, two caps with NONE and IGNORED give a two-item
     * list, while adding one CONNECTED cap gives null.
     */
    public ArrayList<CapAdvert> isConnected() {
        ArrayList<CapAdvert> caps = mapAdvert.isEmpty() == true ? null : new ArrayList<>();
        if (caps == null)
            return null;

        for (Map.Entry<String, CapAdvert> entry :
                mapAdvert.entrySet()) {
            if (entry.getValue().statusScan == StatusScan.CONNECTED)
                return null;
            caps.add(entry.getValue());
        }

        return caps;
    }


    /**
     * Has no effect for an address with no advert in the current scan, so it must be called after
     * setCapAdvert for that address. The same holds for ignored.
     */
    public void connected(String address) {
        CapAdvert capAdvert = mapAdvert.getOrDefault(address, null);
        if (capAdvert != null)
            capAdvert.statusScan = StatusScan.CONNECTED;
    }

    public void ignored(String address) {
        CapAdvert capAdvert = mapAdvert.getOrDefault(address, null);
        if (capAdvert != null)
            capAdvert.statusScan = StatusScan.IGNORED;
    }

    /**
     * Any value other than the classic, dual and LE constants, including the unknown constant
     * itself, maps to "DEVICE_TYPE_UNKNOWN".
     */
    private String getBluetoothTypeName(int type) {
        switch(type) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return "DEVICE_TYPE_CLASSIC";
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return "DEVICE_TYPE_DUAL";
            case BluetoothDevice.DEVICE_TYPE_LE:
                return "DEVICE_TYPE_LE";
            default:
                return "DEVICE_TYPE_UNKNOWN";
        }
    }


    /**
     * Per-address scan record: counter is the number of adverts received, lastRSSI the most recent
     * signal strength, and dataArray the first advert's bytes.
     */
    public static class CapAdvert {
        public StatusScan statusScan = StatusScan.NONE;
        public String macAddress;
        public byte[] dataArray;


        public int counter;
        public int lastRSSI;

        public CapAdvert(String address, int counter, int rssi, byte[] dataArray) {
            this.macAddress = address;
            this.counter = counter;
            this.lastRSSI = rssi;
            this.dataArray = dataArray;
        }


        @Override
        public String toString() {
            // The trailing blank line puts each cap on its own block when the list or map is
            // printed into an SDKLog.
            return "CapAdvert{" +
                    "isConnected=" + statusScan.toString() +
                    ", macAddress='" + macAddress + '\'' +
                    ", dataArray=" + Arrays.toString(dataArray) +
                    ", counter=" + counter +
                    ", lastRSSI=" + lastRSSI +
                    "}\n" +
                    "\n";
        }
    }
}
