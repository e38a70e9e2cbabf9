/*
 * Contract for a typed key-value store: init prepares it and reports success, then values are
 * written, read, removed or cleared by key.
 */
package com.velmerex.water_io_sdk.storage.prefs.encription.real_encription;

import android.content.Context;

import com.velmerex.water_io_sdk.storage.prefs.storeSP.StoreType;

public interface NewEncryptionStorageImpl {

    boolean init(Context context);
    void setData(String key, Object data, StoreType type);
    Object getData(String key, StoreType type);
    void remove(String key);
    void reset();

}
