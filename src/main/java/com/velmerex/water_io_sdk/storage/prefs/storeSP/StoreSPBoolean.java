/*
 * Reads or writes one boolean entry under the prefixed key; getData returns false when the key is
 * absent, so a missing entry and a stored false look alike.
 */
package com.velmerex.water_io_sdk.storage.prefs.storeSP;

import android.content.SharedPreferences;

public class StoreSPBoolean extends StoreSP {

    public StoreSPBoolean(StoreType type, Object data, String key, final SharedPreferences mSharedPref) {
        super(type, data, key, mSharedPref);
    }

    public StoreSPBoolean(StoreType type, String key, final SharedPreferences mSharedPref) {
        super(type, key, mSharedPref);
    }

    @Override
    public void storeData() {
        mSharedPref.edit().putBoolean(key, (Boolean) data).apply();
    }

    @Override
    public Boolean getData() {
        return mSharedPref.getBoolean(key, false);
    }
}
