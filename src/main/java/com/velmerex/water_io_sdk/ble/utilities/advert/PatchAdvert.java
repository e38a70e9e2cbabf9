/*
 * Toggles a per-MAC flag behind a synchronized singleton, so alternate calls for the same MAC
 * return true, false, true, and so on; reset clears all flags.
 */
package com.velmerex.water_io_sdk.ble.utilities.advert;

import java.util.HashMap;

public class PatchAdvert {

    private final HashMap<String, Boolean> mHashMapAdvert = new HashMap<>();

    private static PatchAdvert sInstance = null;

    private PatchAdvert() {
    }


    public static synchronized PatchAdvert getInstance() {
        if (sInstance == null)
            sInstance = new PatchAdvert();

        return sInstance;
    }

    public synchronized void reset() {
        mHashMapAdvert.clear();
    }

    /**
     * The first call adds the MAC and returns true; the second call removes it and returns false.
     */
    public synchronized boolean isFirstAdvert(byte[] dataAdapter, String macAddress) {
        final boolean isExist = mHashMapAdvert.containsKey(macAddress);
        if (isExist)
            mHashMapAdvert.remove(macAddress);
        else
            mHashMapAdvert.put(macAddress, true);

        return !isExist;
    }



}
