/*
 * Base of one-shot wrappers that write or read a single typed SharedPreferences entry. Each key is
 * prefixed with the app type and an underscore, so equal keys under different app types stay
 * separate.
 */
package com.velmerex.water_io_sdk.storage.prefs.storeSP;

import android.content.SharedPreferences;

import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public abstract class StoreSP {

    /*----------  MEMBER VARIABLES  ----------*/

    protected StoreType storeType;
    protected Object data;
    protected String key;
    protected SharedPreferences mSharedPref;

    /*----------  CONSTRUCTORS  ----------*/

    public StoreSP(StoreType storeType, Object data, String key, final SharedPreferences mSharedPref) {
        this.storeType = storeType;
        this.data = data;
        this.mSharedPref = mSharedPref;
        // For example, key "TOKEN" is stored as "<appType>_TOKEN".
        this.key = SharedPrefsModuleHelper.getInstance().getAppType() + "_" + key;
    }
    /**
     * This form leaves data null, so it suits reads only.
     */
    public StoreSP(StoreType storeType, String key, final SharedPreferences mSharedPref) {
        this.storeType = storeType;
        this.mSharedPref = mSharedPref;
        this.key = SharedPrefsModuleHelper.getInstance().getAppType() + "_" + key;
    }

    /*----------  FUNCTIONS  ----------*/

    public abstract void storeData();
    public abstract Object getData();

}
