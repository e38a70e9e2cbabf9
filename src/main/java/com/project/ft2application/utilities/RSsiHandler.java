/*
 * Keeps the last received signal strength for each MAC address in one process-wide instance.
 * Advertisement events write it and the test report reads it.
 */
package com.project.ft2application.utilities;

import java.util.HashMap;

public class RSsiHandler {
    private static RSsiHandler sInstance;

    public static synchronized RSsiHandler getInstance() {
        if (sInstance == null) {
            sInstance = new RSsiHandler();
        }
        return sInstance;
    }

    private final HashMap<String, Integer> mHashMapRssi = new HashMap<>();

    public void setRssi(String macAddress, int rssi) {
        mHashMapRssi.put(macAddress, rssi);
    }

    public int get(String macAddress) {
        // An address with no recorded value reads as 0.
        return mHashMapRssi.getOrDefault(macAddress, 0);
    }

    public void remove(String macAddress) {
        mHashMapRssi.remove(macAddress);
    }
}
