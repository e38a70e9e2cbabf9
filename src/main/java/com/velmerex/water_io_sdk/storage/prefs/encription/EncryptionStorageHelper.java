package com.velmerex.water_io_sdk.storage.prefs.encription;

import android.content.Context;

import com.velmerex.water_io_sdk.network.factory.EncryptionStorageHelperFactory;

/**
 * Encryption storage, in sdk18 we encrypt in order to use keystore,
 * on sdk16 we use base64 encoding
 */
class EncryptionStorageHelper {

    private EncryptionStorageImpl mEncryptionStorage = null;
    private final static String LOG_TAG = "EncryptionStorageHelper";

    /**
     * Init the encryption storage
     *
     * @param context - the context for the shared preferences
     */
    EncryptionStorageHelper(Context context) {
        // The factory chooses the backend; an exception thrown by its init counts as a failed
        // init.
        mEncryptionStorage = EncryptionStorageHelperFactory.getEncryptionStorageHelper();
        boolean created = false;
        try {
            created = mEncryptionStorage.init(context);
        } catch (Exception exception) {
        }
        // Fall back to plain Base64 storage when the keystore could not be initialised
        if (!created && mEncryptionStorage instanceof EncryptionStorageHelper_SDK_18) {
            // Only the keystore backend falls back. Any other backend is kept even when its init
            // returns false.
            mEncryptionStorage = new EncryptionStorageHelper_SDK_16();
            mEncryptionStorage.init(context);
        }
    }

    /**
     * Store the data
     *
     * @param key to access to the data
     * @param data byte array to store
     */
    void setData(String key, byte[] data) {
        mEncryptionStorage.setData(key, data);
    }

    /**
     * Retrieve the data saved in encryption storage
     *
     * @param key key to access to the data
     * @return the data found
     */
    byte[] getData(String key) {
        return mEncryptionStorage.getData(key);
    }

    /**
     * Remove the data saved in encryption storage
     *
     * @param key key to access to the data
     */
    void remove(String key) {
        mEncryptionStorage.remove(key);
    }

    /**
     * reset the encryption storage
     */
    void resetEncryption() { mEncryptionStorage.reset(); }
}
