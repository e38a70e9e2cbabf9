package com.velmerex.water_io_sdk.network.enums;

import androidx.annotation.Keep;

@Keep
public enum DebugLevel {

    /**
     * In this level we store all our logs in group of files
     * and send the files to server.
     */
    GROUP_FILES,

    /**
     * In this level we send every new entry and the server stored the log
     */
    SERVER,

    /**
     * In this level we send every new entry and the server stored the log,
     * and we also upload all the file
     */
    SERVER_AND_UPLOAD_AS_SINGLE_FILE,

    /**
     * This level is to upload all the logs in file not as compress but single file.
     */
    FILE_DIRECT_UPLOADING,

    /**
     * In this level we can't send log data to the server, but we keep new entry in local storage
     * for sending later.
     */
    STORE_FOR_NEXT_TIME;

}
