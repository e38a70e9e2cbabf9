/*
 * Defines a key-to-bytes store: init prepares it and reports success, then set, get, remove and
 * reset act on the stored entries.
 */
package com.velmerex.water_io_sdk.storage.prefs.encription;

import android.content.Context;

/**
 * Encryption storage interface
 */

public interface EncryptionStorageImpl {
    boolean init(Context context);
    void setData(String key, byte[] data);
    byte[] getData(String key);
    void remove(String key);
    void reset();
}
