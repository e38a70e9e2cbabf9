package com.velmerex.water_io_sdk.push.entities;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.UploadLogFile;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.io.File;

/**
 * Uploads the host app's ObjectBox database file (ObjectBox's default store,
 * files/objectbox/objectbox/data.mdb) through the log-file upload, for support to read.
 */
public class ObjectBoxDatabaseRead {

    private static final String OBJECT_BOX_DB_PATH = "files/objectbox/objectbox/data.mdb";

    /**
     * A missing database or an unknown package is only logged. UploadLogFile logs the upload
     * itself.
     */
    public void uploadDB(String packageName) {
        try {
            String dataDir = ModuleApp.getContext().getPackageManager().getApplicationInfo(packageName, 0).dataDir;
            File dbFile = new File(dataDir, OBJECT_BOX_DB_PATH);
            if (!dbFile.exists()) {
                new SDKLogsRepository().insert(new SDKLog(LogsType.ERROR_GENERAL, "ObjectBoxDatabaseRead",
                        "uploadDB", "No database", dbFile.getPath()));
                return;
            }
            new UploadLogFile(null, System.currentTimeMillis(), dbFile).sendRequest();
        } catch (Exception e) {
            new SDKLogsRepository().insert(new SDKLog(LogsType.ERROR_GENERAL, "Crash ObjectBoxDatabaseRead: " + e.getMessage(),
                    "uploadDB", packageName, ""));
        }
    }
}
