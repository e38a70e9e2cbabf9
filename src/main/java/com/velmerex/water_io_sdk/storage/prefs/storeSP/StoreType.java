package com.velmerex.water_io_sdk.storage.prefs.storeSP;

/** Type of value name to store in SharePreference */
public enum StoreType {
    /**
     * A new constant needs a case in StoreDataFactory and in NewEncryptionStorageHelper; otherwise
     * the factory returns null and the helper writes nothing and reads null.
     */
    FLOAT, INTEGER, STRING, BOOLEAN, LONG
}
