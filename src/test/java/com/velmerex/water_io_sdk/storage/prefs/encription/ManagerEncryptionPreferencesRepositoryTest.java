/*
 * Checks ManagerEncryptionPreferencesRepository. A value saved through the older
 * EncryptionPreferencesRepository must be readable through the manager and then gone from the old
 * store. Strings and ints must round-trip, and the new_encryption_settings file must show neither
 * a saved value nor its key name in plain text.
 */
package com.velmerex.water_io_sdk.storage.prefs.encription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ManagerEncryptionPreferencesRepositoryTest {

    @Test
    public void oldValueMovesOverAndSavedValuesReadBackEncrypted() {
        AndroidKeyStoreProvider.install();
        EncryptionPreferencesRepository oldRepo = EncryptionPreferencesRepository.getInstance();
        // The value is only ever compared as text.
        oldRepo.saveEncryption("BASE_URL_FIREBASE_KEY", "http://127.0.0.1:1/");

        ManagerEncryptionPreferencesRepository repo = ManagerEncryptionPreferencesRepository.getInstance();
        assertEquals("http://127.0.0.1:1/", repo.getStoredEncryption("BASE_URL_FIREBASE_KEY"));
        // After the read through the manager, the old store no longer has the key, so the value
        // was moved rather than copied.
        assertNull(oldRepo.getStoredEncryption("BASE_URL_FIREBASE_KEY"));

        repo.saveEncryption("APP_USER_TOKEN_KEY", "user-token-1");
        repo.saveIntEncryption("SECURE_USER_ID", 42);
        assertEquals("user-token-1", repo.getStoredEncryption("APP_USER_TOKEN_KEY"));
        assertEquals(Integer.valueOf(42), repo.getIntStoredEncryption("SECURE_USER_ID"));

        // getAll().toString() lists every stored key and value, so a plain token or key name would
        // appear in this string.
        String file = RuntimeEnvironment.getApplication()
                .getSharedPreferences("new_encryption_settings", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(file.contains("user-token-1") || file.contains("APP_USER_TOKEN_KEY"));
    }
}
