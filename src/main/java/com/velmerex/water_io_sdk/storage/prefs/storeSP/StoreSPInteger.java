/*
 * Reads or writes one integer entry under the prefixed key; getData returns -1 when the key is
 * absent, so a stored -1 looks the same as no value.
 */
package com.velmerex.water_io_sdk.storage.prefs.storeSP;

import android.content.SharedPreferences;

public class StoreSPInteger extends StoreSP {

    public StoreSPInteger(StoreType type, Object data, String key, final SharedPreferences mSharedPref) {
        super(type, data, key, mSharedPref);
    }

    public StoreSPInteger(StoreType type, String key, final SharedPreferences mSharedPref) {
        super(type, key, mSharedPref);
    }

    @Override
    public void storeData() {
        // data must be a non-null Integer, as the cast unboxes it.
        mSharedPref.edit().putInt(key, (Integer) data).apply();
    }

    @Override
    public Integer getData() {
        return mSharedPref.getInt(key, -1);
    }
}
