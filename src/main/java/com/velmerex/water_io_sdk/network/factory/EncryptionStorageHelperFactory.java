/*
 * Hands out a new EncryptionStorageHelper_SDK_16 as the StorageHelper on every call; no instance
 * is cached or shared.
 */
package com.velmerex.water_io_sdk.network.factory;

import com.velmerex.water_io_sdk.storage.prefs.encription.EncryptionStorageHelper_SDK_16;
import com.velmerex.water_io_sdk.storage.prefs.encription.StorageHelper;

public class EncryptionStorageHelperFactory {

    //region GETTERS
    public static StorageHelper getEncryptionStorageHelper() {
        return new EncryptionStorageHelper_SDK_16();
    }
    //endregion

}
