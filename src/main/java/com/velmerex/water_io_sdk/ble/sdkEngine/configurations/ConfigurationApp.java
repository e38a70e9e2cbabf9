/*
 * Keeps one process-wide SDK configuration, loaded through SharedPrefsModuleHelper when the
 * eagerly created singleton is built and reloaded on each update call.
 */
package com.velmerex.water_io_sdk.ble.sdkEngine.configurations;

import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class ConfigurationApp {

    private static final String TAG = "ConfigurationApp";
    private WIOConfig mWIOConfig;
    private static final ConfigurationApp sInstance = new ConfigurationApp();

    public static synchronized ConfigurationApp getInstance() {
        return sInstance;
    }

    public WIOConfig getConfig() {
        return mWIOConfig;
    }

    private ConfigurationApp() {
        loadConfig();
    }

    private void loadConfig() {
        mWIOConfig = SharedPrefsModuleHelper.getInstance().getConfigurationSDK();
    }

    /**
     * Without this call getConfig keeps returning the previously loaded object.
     */
    public void update() {
        loadConfig();
    }
}
