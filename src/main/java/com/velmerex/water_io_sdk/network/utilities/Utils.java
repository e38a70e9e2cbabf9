/*
 * Static helpers for random strings from a 63-character alphabet, timestamps formatted for file
 * names, the app's version name, and a hidden root folder name built from the stored app type.
 */
package com.velmerex.water_io_sdk.network.utilities;

import android.content.Context;

import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Utils {

    public static final String SDK_WIO_VERSION = "2.0.1.3.0";

    private static final String ALLOWED_CHARACTERS = "0123456789-AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz";

    private static String getCurrentVersionName(Context context) {
        try {
            // Any failure, such as the package not being found, yields an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Each character is an independent pick from ALLOWED_CHARACTERS; a size of 0 gives an empty
     * string and a negative size throws.
     */
    public static synchronized String getRandomString(final int sizeOfRandomString) {
        Random random = new Random();

        StringBuilder sb = new StringBuilder(sizeOfRandomString);

        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));

        return sb.toString();
    }

    /**
     * The fields are day, month, four-digit year, 24-hour hour, minute and second, joined by
     * underscores in the device's default time zone; isUseUnderline adds one leading underscore.
     */
    public static String getDateAsStringFromFile(long fileLastModified, boolean isUseUnderline) {
        SimpleDateFormat dateFormat = new SimpleDateFormat( "dd_MM_yyyy_HH_mm_ss" , Locale.US);
        Date date = new Date(fileLastModified);

        if (isUseUnderline) {
            return "_" + dateFormat.format(date);
        } else {
            return dateFormat.format(date);
        }
    }

    public static String getDateAsStringFromFile(long fileLastModified) {
        // Same fields as above plus milliseconds after a dot, with no leading underscore.
        SimpleDateFormat dateFormat = new SimpleDateFormat( "dd_MM_yyyy_HH_mm_ss.SSS" , Locale.US);
        Date date = new Date(fileLastModified);
        return dateFormat.format(date);
    }

    public static String getRootFolderApp() {
        String appType = SharedPrefsModuleHelper.getInstance().getAppType();
        // Only the first letter is upper-cased, so an app type of water gives /.Water; an empty
        // app type throws because substring(0, 1) needs one character.
        String recUpType = appType.substring(0, 1).toUpperCase() + appType.substring(1);
        return "/."+recUpType;
    }
}
