package com.velmerex.water_io_sdk.storage.prefs.encription;

import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;
import com.velmerex.water_io_sdk.storage.prefs.encription.real_encription.NewEncryptionPreferencesRepository;

/**
 * Single entry point for encrypted preferences. Reads and writes go only to the new store;
 * removals and resets hit both the old and the new store.
 */
public class ManagerEncryptionPreferencesRepository {


    /*----------  MEMBER VARIABLES  ----------*/

    private static ManagerEncryptionPreferencesRepository sInstance;

    private final EncryptionPreferencesRepository mOldRepo;

    private final NewEncryptionPreferencesRepository mNewRepo;


    /*----------  CONSTRUCTOR  ----------*/

    private ManagerEncryptionPreferencesRepository() {
        mOldRepo = EncryptionPreferencesRepository.getInstance();
        mNewRepo = NewEncryptionPreferencesRepository.getInstance();

        // Migration runs when the singleton is first built, so old values are copied over before
        // any caller can read them through this class.
        moveToNewEncryption();
    }

    /*----------  FUNCTIONS  ----------*/

    /**
     * move all encription data from old encryption to new one
     */
    private void moveToNewEncryption() {

        //---------------------  get old encripted data ----------------------//

        // get encrypted user id if exist
        int encryptUserId = SharedPrefsModuleHelper.getInstance().getUserIdTemp();

        // get app token if exist
        String appToken = SharedPrefsModuleHelper.getInstance().getAppTokenTemp();

        // get strings keys if saved
        String oldUserToken = mOldRepo.getStoredEncryption("APP_USER_TOKEN_KEY");
        String oldFirebaseBaseUrl = mOldRepo.getStoredEncryption("BASE_URL_FIREBASE_KEY");
        String oldApiBaseUrl = mOldRepo.getStoredEncryption("BASE_URL_WATER_IO_API_KEY");
        String oldFirebaseAppId = mOldRepo.getStoredEncryption("FIRE_BASE_APPLICATION_ID");

        // Holds the names of the moved keys for the log. It stays empty when nothing was moved,
        // and then no log is written.
        StringBuilder filterList = new StringBuilder();


        //---------------------  Save old in new encription ----------------------//

        // add user id if exist and user id in new encryption not exist
        if (encryptUserId != -1 && mNewRepo.getIntegerData("SECURE_USER_ID") == -1) {
            // -1 is what getIntegerData returns for a missing key, so an id already in the new
            // store is never overwritten. It is written before the old copies are removed.
            mNewRepo.setIntegerData("SECURE_USER_ID", encryptUserId);
            mOldRepo.removeStoredEncryption("USER_ID");
            SharedPrefsModuleHelper.getInstance().removeUserIdTemp();
            filterList.append("USER_ID").append(", ");
        }

        // add app token if exist
        if (appToken != null) {
            // Unlike the user id, the token overwrites any value the new store already holds. It
            // is written before the old copy is removed, so if the write throws, the old value is
            // still there.
            mNewRepo.setStringData("APP_TOKEN_KEY", appToken);
            mOldRepo.removeStoredEncryption("APP_TOKEN_KEY");
            SharedPrefsModuleHelper.getInstance().removeAppToken();
            filterList.append("APP_TOKEN_KEY").append(", ");
        }

        // move each saved string to the new encryption if exist
        if (oldUserToken != null) {
            mNewRepo.setStringData("APP_USER_TOKEN_KEY", oldUserToken);
            mOldRepo.removeStoredEncryption("APP_USER_TOKEN_KEY");
            filterList.append("APP_USER_TOKEN_KEY").append(", ");
        }

        if (oldFirebaseBaseUrl != null) {
            mNewRepo.setStringData("BASE_URL_FIREBASE_KEY", oldFirebaseBaseUrl);
            mOldRepo.removeStoredEncryption("BASE_URL_FIREBASE_KEY");
            filterList.append("BASE_URL_FIREBASE_KEY").append(", ");
        }
        if (oldApiBaseUrl != null) {
            mNewRepo.setStringData("BASE_URL_WATER_IO_API_KEY", oldApiBaseUrl);
            mOldRepo.removeStoredEncryption("BASE_URL_WATER_IO_API_KEY");
            filterList.append("BASE_URL_WATER_IO_API_KEY").append(", ");
        }
        if (oldFirebaseAppId != null) {
            mNewRepo.setStringData("FIRE_BASE_APPLICATION_ID", oldFirebaseAppId);
            mOldRepo.removeStoredEncryption("FIRE_BASE_APPLICATION_ID");
            filterList.append("FIRE_BASE_APPLICATION_ID").append(", ");
        }

        // The phone device id comes only from the helper's temporary storage; the old repository
        // is not read or cleared for it.
        String phoneDeviceId = SharedPrefsModuleHelper.getInstance().getPhoneDeviceIDTemp();
        if (phoneDeviceId != null) {
            mNewRepo.setStringData("PHONE_DEVICE_ID_KEY", phoneDeviceId);
            SharedPrefsModuleHelper.getInstance().removePhoneDeviceIDTemp();
            // The last entry ends with " ." instead of ", ", e.g. "USER_ID, APP_TOKEN_KEY,
            // PHONE_DEVICE_ID_KEY ."
            filterList.append("PHONE_DEVICE_ID_KEY").append(" .");
        }

        // send log with the moved keys
        if (!filterList.toString().isEmpty()) {
            SDKLog sdkLog = new SDKLog(LogsType.SDK_FLOW, "ManagerEncryptionPreferencesRepository", "Migration",
                    "fixMigration", filterList.toString());
            new SDKLogsRepository().insert(sdkLog);
        }
    }

    /**
     * Get singleton instance of ManagerEncryptionPreferencesRepository
     *
     * @return ManagerEncryptionPreferencesRepository
     */
    public synchronized static ManagerEncryptionPreferencesRepository getInstance() {

        // Synchronized so two threads cannot both build the instance and run the migration twice.
        if (sInstance == null) {
            sInstance = new ManagerEncryptionPreferencesRepository();
        }
        return sInstance;
    }

    /**
     * save encryption string value
     */
    public void saveEncryption(String key, String value) {
        mNewRepo.setStringData(key, value);
    }

    /**
     * save encryption int value
     */
    public void saveIntEncryption(String key, Integer value) {
        mNewRepo.setIntegerData(key, value);
    }

    /**
     * get(string) stored encryption data according to key
     */
    public String getStoredEncryption(String key) {
        // Returns null when the key is missing.
        return mNewRepo.getStringData(key);
    }

    /**
     * get(int) stored encryption data according to key
     */
    public Integer getIntStoredEncryption(String key) {
        // Returns -1, not null, when the key is missing.
        return mNewRepo.getIntegerData(key);
    }

    /**
     * delete stored encryption data according to key
     */
    public void removeStoredEncryption(String key) {
        // Removes from both stores; a value left in the old store would be moved back by the
        // migration on the next process start.
        mNewRepo.removeStoredEncryption(key);
        mOldRepo.removeStoredEncryption(key);
    }

    /**
     * Delete all stored encryption data .
     */
    public void resetEncryption() {
        // Clearing the old store too leaves the migration nothing to copy back.
        mOldRepo.resetEncryption();
        mNewRepo.resetEncryption();
    }

}
