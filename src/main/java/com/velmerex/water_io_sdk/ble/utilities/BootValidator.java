/*
 * Decides per device address whether a device is in boot-loader mode, answering YES only once the
 * boot-loader flag has stayed set for longer than a time window. The first zero flag for an
 * address stores a timestamp in the shared map. Later calls measure against that timestamp until a
 * verdict clears the entry.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import java.util.HashMap;

public class BootValidator {
    private final static int DURATION_ON_BOOT_LOADER = 4000;

    private static BootValidator sInstance = null;
    private final HashMap<String, Long> mMapOfCaps = new HashMap<>();

    public static synchronized BootValidator getInstance() {
        if (sInstance == null) {
            sInstance = new BootValidator();
        }
        return sInstance;
    }

    private BootValidator() {
    }

    public BOOT_STATUS getStatus(String macAddress, byte flag) {
        // A zero flag means boot-loader mode; any other value answers NO at once and forgets the
        // address.
        boolean isBootLoaderOn = flag == 0;

        BOOT_STATUS bootStatus = BOOT_STATUS.NO;
        long currentTimeMillis = System.currentTimeMillis();

        //default not devices on boot loader mode
        if (!isBootLoaderOn) {
            bootStatus = BOOT_STATUS.NO;
            mMapOfCaps.remove(macAddress);
            return bootStatus;
        }

        //devices on bootloader mode
        Long aLong = mMapOfCaps.getOrDefault(macAddress, null);

        if (aLong == null) {
            mMapOfCaps.put(macAddress, currentTimeMillis);
            bootStatus = BOOT_STATUS.MAYBE;

            return bootStatus;
        }

        // Example with a first sighting at 0 ms: at 3000 ms the diff is 3000, so MAYBE and the
        // entry is kept; at 5000 ms it exceeds 4000, so YES and the entry is removed. Past 32000
        // ms the answer is MAYBE and timing restarts.
        long diffInITime = currentTimeMillis - aLong;

        if (diffInITime > 32000) {
            bootStatus = BOOT_STATUS.MAYBE;
            mMapOfCaps.remove(macAddress);
            return bootStatus;
        } else if (diffInITime > DURATION_ON_BOOT_LOADER) {
            bootStatus = BOOT_STATUS.YES;
            mMapOfCaps.remove(macAddress);
            return bootStatus;
        }
        bootStatus = BOOT_STATUS.MAYBE;
        return bootStatus;
    }

    public void reset() {
        mMapOfCaps.clear();
    }

    public enum BOOT_STATUS {
        MAYBE, NO, YES
    }
}
