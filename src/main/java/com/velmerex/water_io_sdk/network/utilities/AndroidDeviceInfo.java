/*
 * Builds readable device strings from android.os.Build: the Android release tagged as "Android
 * VERSION:" followed by the release, and a device name that does not repeat the manufacturer. The
 * network interceptors join both strings into their User-Agent header.
 */
package com.velmerex.water_io_sdk.network.utilities;

import android.os.Build;
import android.text.TextUtils;

public class AndroidDeviceInfo {

    private final static String ANDROID_VERSION_KEY = "Android VERSION";

    public static String getVersionNameAndroid(){
        return ANDROID_VERSION_KEY + ":" + Build.VERSION.RELEASE;
    }


    /**
     * Returns the consumer friendly device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // If the model already starts with the manufacturer, only the model is used. The prefix
        // match is case-sensitive, so "acme" does not match "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }


    }

    /**
     * Uppercases the first letter at the start and after each whitespace, e.g. "acme phone"
     * becomes "Acme Phone" and "1abc" becomes "1Abc". Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }


        return phrase;
    }

}
