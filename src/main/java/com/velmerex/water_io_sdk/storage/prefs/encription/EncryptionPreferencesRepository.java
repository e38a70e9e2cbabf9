package com.velmerex.water_io_sdk.storage.prefs.encription;

import android.content.Context;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.io.UnsupportedEncodingException;

/**
 * Encryption preferences, in sdk18 we encrypt in order to use keystore,
 * on sdk16 we use base64 encoding
 */
public class EncryptionPreferencesRepository {

    private final EncryptionStorageHelper mEncryptionStorage;
    /**
     * Lazily created process-wide instance; getInstance is synchronized so only one is ever built.
     */
    private static EncryptionPreferencesRepository sInstance = null;



    private EncryptionPreferencesRepository(Context applicationContext) {
        this.mEncryptionStorage = new EncryptionStorageHelper(applicationContext);
    }

    public static synchronized EncryptionPreferencesRepository getInstance() {
        if (sInstance == null) {
            sInstance = new EncryptionPreferencesRepository(ModuleApp.getContext());
        }
        return sInstance;
    }

    /**
     * Store some data in the encryption storage
     *
     * @param key to get the data
     * @param value to store
     */
    public void saveEncryption(String key, String value) {
        try {
            // UTF-8 is always available on Java, so the catch branch is practically unreachable. A
            // null value throws here before anything is stored.
            mEncryptionStorage.setData(key, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // On failure the error is logged with the key only and nothing is saved.
            SDKLog mSdkLogs = new SDKLog(LogsType.ERROR_GENERAL, "Crash saveEncryption(): " + e.getMessage(),
                                         "Key:"+key,"","");
            SDKLogsRepository mSDKLogsRepository =  new SDKLogsRepository();
            mSDKLogsRepository.insert(mSdkLogs);
            e.printStackTrace();
        }
    }

    /**
     * Get data from the encryption storage
     * @param key only key
     * @return the data
     */
    public String getStoredEncryption(String key) {
        // Null when the key is absent or the backend could not read it.
        byte[] encryptionKey = mEncryptionStorage.getData(key);
        String encryptionKeyStr = null;

        if (encryptionKey != null) {
            try {
                // Decodes with the same charset saveEncryption used, so strings round-trip.
                encryptionKeyStr = new String(encryptionKey, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                SDKLog mSdkLogs = new SDKLog(LogsType.ERROR_GENERAL, "Crash getStoredEncryption(): " + e.getMessage(),
                                             "Key:"+key,"","");
                SDKLogsRepository mSDKLogsRepository =  new SDKLogsRepository();
                mSDKLogsRepository.insert(mSdkLogs);
                e.printStackTrace();
                return null;
            }
        }
        return encryptionKeyStr;
    }

    /**
     * remove data from the encryption storage
     * @param key key of the data to remove
     */
    public void removeStoredEncryption(String key) {
        mEncryptionStorage.remove(key);
    }

    /**
     * reset the encryption storage
     */
    public void resetEncryption() {
        mEncryptionStorage.resetEncryption();
    }
}
