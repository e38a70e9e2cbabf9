/*
 * Stores byte values as Base64 text in the private "encryption_settings" preferences, the same
 * file name the keystore variant uses, with no key involved. init must run first because it sets
 * mPreferences, which every other method reads.
 */
package com.velmerex.water_io_sdk.storage.prefs.encription;

import android.content.Context;
import android.util.Base64;

/**
 * Encryption storage for sdk16
 */

public class EncryptionStorageHelper_SDK_16 extends StorageHelper {


    public EncryptionStorageHelper_SDK_16() {
    }

    @Override
    public boolean init(Context context) {
        mPreferences = context.getSharedPreferences("encryption_settings", Context.MODE_PRIVATE);
        return true;
    }

    @Override
    public void setData(String key, byte[] data) {
        // A null value is ignored, and any earlier value under that key stays in place.
        if (data == null) { return; }
        String dataStr = Base64.encodeToString(data, Base64.DEFAULT);
        this.saveData(key, dataStr);
    }

    @Override
    public byte[] getData(String key) {
        String dataStr = this.mPreferences.getString(key, null);
        if (dataStr == null) { return null; }
        return Base64.decode(dataStr, Base64.DEFAULT);
    }

    @Override
    public void remove(String key) {
        this.removeData(key);
    }

    @Override
    public void reset() {
        // Clears every entry in the preference file and commits synchronously.
        this.mPreferences.edit().clear().commit();
    }
}
