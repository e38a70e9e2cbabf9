package com.velmerex.water_io_sdk.storage.prefs.encription.real_encription;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.storage.prefs.storeSP.StoreType;

/**
 * Typed wrapper over NewEncryptionStorageHelper with one instance per process.
 */
public class NewEncryptionPreferencesRepository {


    /*----------  MEMBER VARIABLES  ----------*/

    private final NewEncryptionStorageHelper mEncryptionStorage;

    /**
     * False when the encrypted preferences could not be created. In that case the helper has no
     * preferences, and every read or write through this instance throws NullPointerException.
     */
    private final boolean mIsSuccessfully;

    private static NewEncryptionPreferencesRepository sInstance;

    /*----------  GETTERS & SETTERS  ----------*/

    public boolean isSuccessfully() {
        return mIsSuccessfully;
    }

    /*----------  CONSTRUCTOR  ----------*/

    private NewEncryptionPreferencesRepository() {
        mEncryptionStorage = new NewEncryptionStorageHelper();
        // Uses ModuleApp.getContext(), so the first getInstance call fixes the context that backs
        // the store.
        mIsSuccessfully = mEncryptionStorage.init(ModuleApp.getContext());
    }

    /*----------  PUBLIC FUNCTIONS  ----------*/

    /**
     * Get singleton instance of NewEncryptionPreferencesRepository
     *
     * @return NewEncryptionPreferencesRepository
     */
    public synchronized static NewEncryptionPreferencesRepository getInstance() {

        // Synchronized so only one helper is created and initialised.
        if (sInstance == null) {
            sInstance = new NewEncryptionPreferencesRepository();
        }
        return sInstance;
    }


    /**
     * Reset all the encryption information
     */
    public void resetEncryption() {
        mEncryptionStorage.reset();
    }

    /**
     * remove encrypted data according to key
     *
     * @param key String store
     */
    public void removeStoredEncryption(String key) {
        mEncryptionStorage.remove(key);
    }

    /**
     * save encrypted string data according to key
     *
     * @param key  String store
     * @param data String store
     */
    public void setStringData(String key, String data) {
        mEncryptionStorage.setData(key, data, StoreType.STRING);
    }


    /**
     * Get encrypted string data according to key
     *
     * @param key String store
     */
    public String getStringData(String key) {
        // Null when the key is missing.
        return (String) mEncryptionStorage.getData(key, StoreType.STRING);
    }

    /**
     * Save encrypted integer data according to key
     *
     * @param key  String store
     * @param data Integer store
     */
    public void setIntegerData(String key, Integer data) {
        mEncryptionStorage.setData(key, data, StoreType.INTEGER);
    }

    /**
     * Get encrypted integer data according to key
     *
     * @param key String store
     */
    public Integer getIntegerData(String key) {
        // -1 when the key is missing, so a stored -1 cannot be told apart from absence.
        return (Integer) mEncryptionStorage.getData(key, StoreType.INTEGER);
    }

    /**
     * Save encrypted long data according to key
     *
     * @param key  String store
     * @param data Long store
     */
    public void setLongData(String key, Long data) {
        mEncryptionStorage.setData(key, data, StoreType.LONG);
    }

    /**
     * Get encrypted long data according to key
     *
     * @param key String store
     */
    public Long getLongData(String key) {
        // Null when the key is missing and also when the stored value is -1.
        return (Long) mEncryptionStorage.getData(key, StoreType.LONG);
    }

    /**
     * Save encrypted boolean data according to key
     *
     * @param key  String store
     * @param data Boolean store
     */
    public void setBooleanData(String key, Boolean data) {
        mEncryptionStorage.setData(key, data, StoreType.BOOLEAN);
    }

    /**
     * Get encrypted boolean data according to key
     *
     * @param key String store
     */
    public Boolean getBooleanData(String key) {
        // Null when the key is missing.
        return (Boolean) mEncryptionStorage.getData(key, StoreType.BOOLEAN);
    }

    /**
     * Save encrypted float data according to key
     *
     * @param key  String store
     * @param data Float store
     */
    public void setFloatData(String key, Float data) {
        mEncryptionStorage.setData(key, data, StoreType.FLOAT);
    }

    /**
     * Get encrypted float data according to key
     *
     * @param key String store
     */
    public Float getFloatData(String key) {
        // Null when the key is missing and also when the stored value is -1.
        return (Float) mEncryptionStorage.getData(key, StoreType.FLOAT);
    }

}
