package com.velmerex.water_io_sdk.storage.prefs.storeSP;

import android.content.SharedPreferences;

/**
 * Builds the StoreSP subclass that matches the StoreType.
 */
public class StoreDataFactory {

    /**
     * Create StoreSP without data according to its type
     *
     * @param type         StoreType
     * @param key          String
     * @param mSharedPref  SharedPreferences
     */
    public static StoreSP getSPStoreData(StoreType type, String key, final SharedPreferences mSharedPref) {
        // With no data the object is only good for reading; storeData on it throws
        // NullPointerException for the number and boolean types.
        return getSPStoreData(type, null ,key, mSharedPref);
    }

    /**
     * Create StoreSP according to its type
     *
     * @param type         StoreType
     * @param data         Object
     * @param key          String
     * @param mSharedPref  SharedPreferences
     */
    public static StoreSP getSPStoreData(
            StoreType type, Object data, String key, final SharedPreferences mSharedPref
    ) {

        switch (type) {
            case LONG:
                return new StoreSPLong(type, data, key, mSharedPref);
            case FLOAT:
                return new StoreSPFlaot(type, data, key, mSharedPref);
            case STRING:
                return new StoreSPString(type, data, key, mSharedPref);
            case BOOLEAN:
                return new StoreSPBoolean(type, data, key, mSharedPref);
            case INTEGER:
                return new StoreSPInteger(type, data, key, mSharedPref);
        }
        // Reached only by a StoreType value not listed above; a null type throws
        // NullPointerException at the switch.
        return null;
    }
}
