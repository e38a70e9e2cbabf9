/*
 * Stand-in for the helpers of Cypress's bootloader host code, which the project embeds but no
 * registry serves.
 */
package com.velmerex.wio_fota.cypress.utilities;

import android.content.IntentFilter;

import com.velmerex.wio_fota.cypress.services.BluetoothLeService;

public class Utils {

    /**
     * The link events a running upgrade follows: disconnection, descriptor data and a refused
     * read for lack of encryption.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        filter.addAction(BluetoothLeService.ACTION_GATT_INSUFFICIENT_ENCRYPTION);
        return filter;
    }
}
