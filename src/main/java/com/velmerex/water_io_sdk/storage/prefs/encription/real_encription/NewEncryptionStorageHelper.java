/*
 * Keeps typed values in an AndroidX EncryptedSharedPreferences file, with preference names
 * encrypted by AES256-SIV and values by AES256-GCM under a Keystore master key. init must return
 * true before any other method is used, since every read and write goes through the preferences
 * object it builds. Reads turn a missing key into a sentinel: null for strings and booleans, and
 * -1 for integers.
 */
package com.velmerex.water_io_sdk.storage.prefs.encription.real_encription;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;
import com.velmerex.water_io_sdk.storage.prefs.storeSP.StoreType;

public class NewEncryptionStorageHelper implements NewEncryptionStorageImpl {

    /*----------  MEMBER VARIABLES  ----------*/

    private static final String PREFERENCES_FILE = "new_encryption_settings";
    private SharedPreferences mPreferences;

    /*----------  FUNCTIONS  ----------*/

    @Override
    public boolean init(Context context) {

        try {
            // The padding, block mode and size fill the master key's spec; MasterKey accepts only
            // NoPadding, GCM and 256 bits, so other values make creation throw and init return
            // false.
            mPreferences = initSecuredSharedPreferences(
                    ModuleApp.getContext(), "NoPadding", "GCM", 256, PREFERENCES_FILE
            );
        } catch (Exception e) {
            e.getStackTrace();
            e.printStackTrace();

            // Any exception from creation is stored as a general SDK error log carrying its
            // message, and false is returned instead of rethrowing.
            SDKLog log = new SDKLog(LogsType.ERROR_GENERAL, "Crash init Encryption(): " +
                    e.getMessage(), "", "", "");
            new SDKLogsRepository().insert(log);
            return false;
        }
        return true;
    }

    public SharedPreferences initSecuredSharedPreferences(
            Context context, String encryptionPadding,
            String blockMode, int keySize, String SHARED_PREFERENCES_NAME
    ) throws Exception {

        // The alias equals MasterKey's default alias, which the builder requires of a spec it is
        // given.
        return EncryptedSharedPreferences.create(
                context,
                SHARED_PREFERENCES_NAME,
                new MasterKey.Builder(context)
                        .setKeyGenParameterSpec(
                                new KeyGenParameterSpec.Builder(
                                        "_androidx_security_master_key_",
                                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
                                )
                                        .setEncryptionPaddings(encryptionPadding)
                                        .setBlockModes(blockMode)
                                        .setKeySize(keySize)
                                        .build()
                        )
                        .build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );
    }

    @Override
    public void setData(String key, Object data, StoreType type) {

        // data must match type and, for every type but STRING, be non-null, because each cast
        // unboxes it for a primitive put.
        SharedPreferences.Editor editor = mPreferences.edit();

        switch (type) {
            case STRING:
                editor.putString(key, (String) data);
                break;
            case INTEGER:
                editor.putInt(key, (Integer) data);
                break;
            case BOOLEAN:
                editor.putBoolean(key, (Boolean) data);
                break;
            case LONG:
                editor.putLong(key, (Long) data);
                break;
            case FLOAT:
                editor.putFloat(key, (Float) data);
                break;
        }
        // apply updates the in-memory values at once and writes the file later, so a following
        // getData already sees the change.
        editor.apply();
    }

    @Override
    public Object getData(String key, StoreType type) {

        switch (type) {
            case STRING:
                return mPreferences.getString(key, null);
            case INTEGER:
                // A stored -1 cannot be told apart from a missing key; the migration's
                // SECURE_USER_ID check relies on -1 meaning absent.
                return mPreferences.getInt(key, -1);
            case BOOLEAN:
                // contains is checked first so an absent key yields null, while a stored false
                // still returns false.
                if (mPreferences.contains(key)) {
                    return mPreferences.getBoolean(key, false);
                }
                else {
                    return null;
                }
            case LONG:
                long fromEncrytion = mPreferences.getLong(key, -1);

                // A stored -1 also comes back as null, e.g. after setLongData(key, -1L),
                // getLongData(key) returns null.
                if (fromEncrytion == -1) return null;

                return fromEncrytion;

            case FLOAT:

                float fromSC = mPreferences.getFloat(key, -1);

                // Same rule as LONG: a missing key and a stored -1.0f both return null.
                if (fromSC == -1) return null;

                return fromSC;
        }
        return null;
    }

    @Override
    public void remove(String key) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(key);
        // commit writes synchronously, so the removal is on disk when this returns.
        editor.commit();
    }

    @Override
    public void reset() {
        mPreferences.edit().clear().commit();
    }


}
