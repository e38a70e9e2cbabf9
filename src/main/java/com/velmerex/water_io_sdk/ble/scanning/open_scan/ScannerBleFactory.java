/*
 * Picks the scanner by platform level: below API 21 the ScanningSDK18 subclass, otherwise
 * ScanningSDK21. Either one starts its scan cycle as soon as it is constructed.
 */
package com.velmerex.water_io_sdk.ble.scanning.open_scan;

import android.content.Context;
import android.os.Build;

import com.velmerex.water_io_sdk.ble.scanning.IScannerClient;

public class ScannerBleFactory
{

    // region [Methods]
    public static ScanBle getScanBle(Context context, IScannerClient scannerClient)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return new ScanningSDK18(context, scannerClient);
        } else
        {
            return new ScanningSDK21(context, scannerClient);
        }
    }
    // endregion

}
