/*
 * Reads or writes one float entry under the prefixed key; getData returns -1 when the key is
 * absent, which a stored -1 also returns.
 */
package com.velmerex.water_io_sdk.storage.prefs.storeSP;

import android.content.SharedPreferences;

public class StoreSPFlaot extends StoreSP {

    public StoreSPFlaot(StoreType type, Object data, String key, final SharedPreferences mSharedPref) {
        super(type, data, key, mSharedPref);
    }

    public StoreSPFlaot(StoreType type, String key, final SharedPreferences mSharedPref) {
        super(type, key, mSharedPref);
    }

    @Override
    public void storeData() {
        // data must be a non-null Float, as the cast unboxes it.
        mSharedPref.edit().putFloat(key, (Float) data).apply();
    }

    @Override
    public Float getData() {
        return mSharedPref.getFloat(key, -1);
    }
}
