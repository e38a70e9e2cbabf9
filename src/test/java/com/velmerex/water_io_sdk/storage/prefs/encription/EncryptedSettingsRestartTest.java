/*
 * Checks that settings survive a process restart and that values an older SDK left in its plain
 * settings file move into the encrypted store. The test writes a user id and a phone id into the
 * plain file and saves a token encrypted. It then clears each sInstance singleton by reflection,
 * so every store opens again from its file and the keystore. Afterwards the token and the moved
 * values read back, while the temp getters for the plain file return -1 and null.
 */
package com.velmerex.water_io_sdk.storage.prefs.encription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;
import com.velmerex.water_io_sdk.storage.prefs.encription.real_encription.NewEncryptionPreferencesRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class EncryptedSettingsRestartTest {

    @Test
    public void plainValuesOfAnOlderVersionMoveOverAndAllSurviveARestart() throws Exception {
        AndroidKeyStoreProvider.install();
        // What an older SDK left in its plain settings file
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.velmerex.water_io_sdk.APP_WATER_IO_SDK_SETTINGS", Context.MODE_PRIVATE)
                .edit().putInt("USER_ID", 42).putString("PHONE_DEVICE_ID_KEY", "phone-1").commit();
        ManagerEncryptionPreferencesRepository.getInstance().saveEncryption("APP_USER_TOKEN_KEY", "user-token-1");

        // A new process: every store is opened again from its file and the keystore
        for (Class<?> c : new Class<?>[]{ManagerEncryptionPreferencesRepository.class,
                NewEncryptionPreferencesRepository.class, EncryptionPreferencesRepository.class,
                SharedPrefsModuleHelper.class}) {
            // setAccessible allows the write whatever the field's access, and a null value makes
            // the next getInstance build a fresh instance.
            java.lang.reflect.Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }

        ManagerEncryptionPreferencesRepository repo = ManagerEncryptionPreferencesRepository.getInstance();
        assertEquals("user-token-1", repo.getStoredEncryption("APP_USER_TOKEN_KEY"));
        // The plain USER_ID comes back under the SECURE_USER_ID key, so the move also renames it.
        assertEquals(Integer.valueOf(42), repo.getIntStoredEncryption("SECURE_USER_ID"));
        assertEquals("phone-1", SharedPrefsModuleHelper.getInstance().getPhoneDeviceID());
        // The values -1 and null show that the temp getters no longer find the old plain entries.
        assertEquals(-1, SharedPrefsModuleHelper.getInstance().getUserIdTemp());
        assertNull(SharedPrefsModuleHelper.getInstance().getPhoneDeviceIDTemp());
    }
}
