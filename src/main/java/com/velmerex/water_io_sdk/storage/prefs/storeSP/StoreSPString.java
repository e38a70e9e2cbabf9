/*
 * Reads or writes one string entry under the prefixed key; getData returns null when the key is
 * absent.
 */
package com.velmerex.water_io_sdk.storage.prefs.storeSP;

import android.content.SharedPreferences;

public class StoreSPString extends StoreSP {

    public StoreSPString(StoreType type, Object data, String key, final SharedPreferences mSharedPref) {
        super(type, data, key, mSharedPref);
    }

    public StoreSPString(StoreType type, String key, final SharedPreferences mSharedPref) {
        super(type, key, mSharedPref);
    }

    @Override
    public void storeData() {
        // Storing null data through putString removes the key rather than saving an empty value.
        mSharedPref.edit().putString(key, (String) data).apply();
    }

    @Override
    public String getData() {
        return mSharedPref.getString(key, null);
    }
}
