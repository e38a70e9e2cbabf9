/*
 * Reports the outcome of a scan request as one ScanRequest value.
 */
package com.velmerex.water_io_sdk.ble.interfaces;

import com.velmerex.water_io_sdk.ble.enums.ScanRequest;

public interface CallbackScanRequest {
    void onResult(ScanRequest scanRequest);
}
