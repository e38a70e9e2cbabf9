package com.velmerex.water_io_sdk.storage.prefs.encription;

import android.content.SharedPreferences;

/**
 * Base of the encryption storage backends: holds the preferences file that init opens and writes
 * the already encoded values into it.
 */
public abstract class StorageHelper implements EncryptionStorageImpl {

    /**
     * Set by init in the subclass; every other method needs it.
     */
    protected SharedPreferences mPreferences;

    protected void saveData(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    protected void removeData(String key) {
        mPreferences.edit().remove(key).commit();
    }
}
