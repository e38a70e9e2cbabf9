/*
 * Picks a ScanBle subclass by platform level: ScanningSDK18 below Lollipop (API 21), ScanningSDK21
 * otherwise, with or without a MAC address filter list.
 */
package com.velmerex.water_io_sdk.ble.scanning;

import android.content.Context;
import android.os.Build;

import java.util.List;

public class ScannerBleFactory {

    public static ScanBle getScanBle(Context context, IScannerClient listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return new ScanningSDK18(context, listener);
        else
            return new ScanningSDK21(context, listener);
    }

    public static ScanBle getScanBle(Context context, List<String> filterMacAddress, IScannerClient listener) {
        // Same choice as the two-argument overload; the list becomes the scanner's filter after
        // its cycle has started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return new ScanningSDK18(context, filterMacAddress, listener);
        else
            return new ScanningSDK21(context, filterMacAddress, listener);
    }
}
