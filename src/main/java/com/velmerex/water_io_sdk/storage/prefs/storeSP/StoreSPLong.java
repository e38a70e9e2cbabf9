/*
 * Reads or writes one long entry under the prefixed key; getData returns -1 when the key is
 * absent, which a stored -1 also returns.
 */
package com.velmerex.water_io_sdk.storage.prefs.storeSP;

import android.content.SharedPreferences;

public class StoreSPLong extends StoreSP {

    public StoreSPLong(StoreType type, Object data, String key, final SharedPreferences mSharedPref) {
        super(type, data, key, mSharedPref);
    }

    public StoreSPLong(StoreType type, String key, final SharedPreferences mSharedPref) {
        super(type, key, mSharedPref);
    }

    @Override
    public void storeData() {
        // data must be a non-null Long, as the cast unboxes it.
        mSharedPref.edit().putLong(key, (Long) data).apply();
    }

    @Override
    public Long getData() {
        return mSharedPref.getLong(key, -1);
    }
}
