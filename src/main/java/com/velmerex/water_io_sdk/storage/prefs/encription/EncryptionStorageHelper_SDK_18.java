/*
 * Stores byte values in the private "encryption_settings" preferences after RSA encryption with a
 * key pair kept in the Android keystore under the app's package name. init must run first. It
 * opens the preferences, reuses an existing key pair or generates one, and returns false only when
 * the keystore cannot be loaded; EncryptionStorageHelper answers false by switching to the Base64
 * variant. setData encrypts with the certificate's public key and stores Base64 text, and getData
 * reverses this with the private key. Several failures delete the key entry, after which values
 * already stored can no longer be decrypted.
 */
package com.velmerex.water_io_sdk.storage.prefs.encription;

import android.content.Context;
import android.os.Build;
import android.security.KeyChain;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

/**
 * Encryption storage for sdk18
 */

public class EncryptionStorageHelper_SDK_18 extends StorageHelper {

    private static final String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";
    private static final String KEY_ALGORITHM_RSA = "RSA";
    /**
     * Both encrypt and decrypt use this transformation. With PKCS#1 padding one doFinal call
     * accepts at most the key size in bytes minus 11; for a 2048-bit key that is 245 bytes.
     */
    private static final String RSA_ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
    /**
     * Set from the package name in init; every keystore call uses it, so it is null until init has
     * run.
     */
    private String mAlias = null;
    private final static String LOG_TAG = "Helper_SDK18";

    public EncryptionStorageHelper_SDK_18() { }

    @Override
    public boolean init(Context context) {
        mPreferences = context.getSharedPreferences("encryption_settings", Context.MODE_PRIVATE);
        mAlias = context.getPackageName();
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            // load(null) opens the Android keystore, which takes no stream or password.
            keyStore.load(null);
            PrivateKey privateKey = (PrivateKey)keyStore.getKey(mAlias, null);
            // An existing pair counts only if the private key, its certificate and the
            // certificate's public key are all present; otherwise a new pair is generated under
            // the same alias.
            if (privateKey!= null && keyStore.getCertificate(mAlias) != null && keyStore.getCertificate(mAlias).getPublicKey() != null) {
                return true;
            }
        } catch (Exception e) {
            e.getStackTrace();
            // A keystore that cannot be opened is the only case in which init returns false.
            return false;
        }
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        // The generated certificate is valid from now until ten years later.
        end.add(Calendar.YEAR, 10);
        KeyPairGenerator gen;
        AlgorithmParameterSpec keySpec;
        // Below API 23 the older KeyPairGeneratorSpec is used. From API 23 KeyGenParameterSpec is
        // used, declaring decryption as the purpose and PKCS#1 padding, which matches the cipher
        // in decrypt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            keySpec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(mAlias)
                    .setSubject(new X500Principal("CN=" + mAlias))
                    .setSerialNumber(BigInteger.valueOf(1337L))
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
        } else {
            keySpec = new KeyGenParameterSpec.Builder(
                    mAlias,
                    KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(
                            KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build();
        }
        try {
            gen = KeyPairGenerator.getInstance(KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            gen.initialize(keySpec);
            gen.generateKeyPair();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
            // If generation fails, any entry left under the alias is removed and init carries on.
            try { keyStore.deleteEntry(mAlias); } catch (Exception ex) { }
        }

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                KeyChain.isBoundKeyAlgorithm(KEY_ALGORITHM_RSA);
            } else {
                PrivateKey key = (PrivateKey) keyStore.getKey(mAlias, null);
                KeyChain.isBoundKeyAlgorithm(KEY_ALGORITHM_RSA);
                KeyFactory.getInstance(key.getAlgorithm(), KEYSTORE_PROVIDER_ANDROID_KEYSTORE).getKeySpec(key, KeyInfo.class)
                        .isInsideSecureHardware();
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException | InvalidKeySpecException | NoSuchProviderException e) {
            e.getStackTrace();
        }
        return true;
    }

    @Override
    public void setData(String key, byte[] data) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            keyStore.load(null);
            // When no certificate exists under the alias, nothing is written and the call returns
            // without an error.
            if (keyStore.getCertificate(mAlias) == null) { return; }
            PublicKey publicKey = keyStore.getCertificate(mAlias).getPublicKey();
            if (publicKey != null) {
                String cipherStr = encrypt(publicKey, data);
                this.saveData(key, cipherStr);
            }
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | NoSuchProviderException | InvalidKeySpecException | KeyStoreException | CertificateException | IOException e) {
            // Any listed failure deletes the key pair, so values stored earlier under it can no
            // longer be decrypted; the value being set is not stored.
            if (keyStore != null) {
                try { keyStore.deleteEntry(mAlias); } catch (Exception ex) { ex.getStackTrace(); }
            }
        }
    }

    @Override
    public byte[] getData(String key) {
        byte[] data = null;
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            keyStore.load(null);
            PrivateKey privateKey = (PrivateKey)keyStore.getKey(mAlias, null);
            // When the key has no stored value, decrypt returns null, so getData returns null
            // without using the cipher.
            String dataStr = this.mPreferences.getString(key, null);
            data = decrypt(privateKey, dataStr);
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException | UnrecoverableEntryException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | NoSuchProviderException e) {
            // On failure the key entry is deleted and null is returned; a log entry is written
            // only when that deletion itself throws.
            if (keyStore != null) {
                try {
                    keyStore.deleteEntry(mAlias);
                } catch (Exception e1) {
                    SDKLog mSdkLogs = new SDKLog(LogsType.ERROR_GENERAL, "Crash EncryptionStorageHelper_SDK_18: " + e.getMessage(),
                                                 "","","");
                    SDKLogsRepository mSDKLogsRepository =  new SDKLogsRepository();
                    mSDKLogsRepository.insert(mSdkLogs);
                    e1.getStackTrace(); }
            }
        }
        return data;
    }

    @Override
    public void remove(String key) {
        this.removeData(key);
    }

    /**
     * Deletes every alias the keystore lists for the app, not only mAlias, and leaves the
     * preference values in place. Until init runs again, setData finds no certificate and writes
     * nothing.
     */
    @Override
    public void reset() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            keyStore.load(null);
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                keyStore.deleteEntry(alias);
            }
        } catch (Exception e) {
            if (keyStore != null) {
                // If listing or deleting fails part-way, the app's own alias is still removed.
                try { keyStore.deleteEntry(mAlias); } catch (Exception ex) { ex.getStackTrace(); }
            }
        }
    }
    
    /**
     * Encrypts raw in a single doFinal call and returns the ciphertext as Base64 text with default
     * flags, which is the form saveData stores.
     */
    private static String encrypt(PublicKey publicKey, byte[] raw) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException, InvalidKeySpecException {
        Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] bytes = cipher.doFinal(raw);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * A null input passes through as null; otherwise the Base64 text is decoded and decrypted in
     * one doFinal call.
     */
    private static byte[] decrypt(PrivateKey privateKey, String encrypted) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
        if (encrypted == null) {
            return null;
        }
        byte[] bytes = Base64.decode(encrypted, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(bytes);
    }
}
