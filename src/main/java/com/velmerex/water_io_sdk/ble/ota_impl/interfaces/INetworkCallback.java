/*
 * Callback for the version lookup and download, giving success, a description and the downloaded
 * file.
 */
package com.velmerex.water_io_sdk.ble.ota_impl.interfaces;

import java.io.File;

public interface INetworkCallback {

    void onNewestCapVersionResult(boolean isSuccess, String desc, File fileDownload);

}
