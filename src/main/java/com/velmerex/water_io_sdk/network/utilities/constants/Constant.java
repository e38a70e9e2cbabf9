/*
 * Collects shared values for the network layer: integer codes 0 to 8, a -1 sentinel for a missing
 * user id and for an image not yet uploaded, a hidden-root flag and two string keys.
 */
package com.velmerex.water_io_sdk.network.utilities.constants;

public class Constant {

    public static final boolean IS_ROOT_FOLDER_HIDDEN = true;

    public static final int USER_ID_NO_EXIST = -1 ;
    public static final int PRIORITY_OK = 0;
    public static final int PRIORITY_GET_CONFIGURATION = 1;
    public static final int PRIORITY_GET_USER_TOKEN = 2;
    public static final int PRIORITY_GET_TOKEN_FIREBASE = 3;
    public static final int TRY_GET_FIREBASE_TOKE_WITHOUT_USER_ID = 4;
    public static final int GET_FIREBASE_TOKE_IN_PROGRESS = 5;
    public static final int WAIT_IMAGE_CONVERT_TO_JSON = 6;
    public static final int NO_INTERNET = 7;
    public static final int PRIORITY_SPAM_REPORT = 8;

    /**
     * Same -1 as USER_ID_NO_EXIST, so a bare -1 cannot tell these two sentinels apart.
     */
    public static final int IMAGE_NOT_UPLOAD_YET = -1;
    public static final String IMAGE_KEY = "profile_photo";



    public static final String MISS_USER_ID_IN_JSON = "MISS_USER_ID_IN_JSON";
}
