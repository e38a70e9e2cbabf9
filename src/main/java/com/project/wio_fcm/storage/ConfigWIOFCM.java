package com.project.wio_fcm.storage;

import com.project.wio_fcm.interfaces.ILogger;
import com.project.wio_fcm.interfaces.ISharedPrefFCM;

/**
 * Holds what the host hands in: the logger and the settings source. Both stay null until the host
 * sets them.
 */
public class ConfigWIOFCM {

    private static ConfigWIOFCM ourInstance;

    private ILogger mLogger;
    private ISharedPrefFCM mPrefListener;

    public static synchronized ConfigWIOFCM getInstance() {
        if (ourInstance == null)
            ourInstance = new ConfigWIOFCM();
        return ourInstance;
    }

    private ConfigWIOFCM() {
    }

    public void onSubscribeFailureListener(ILogger logger) {
        mLogger = logger;
    }

    public void setPrefListener(ISharedPrefFCM prefListener) {
        mPrefListener = prefListener;
    }

    public ILogger getLogger() {
        return mLogger;
    }

    public ISharedPrefFCM getPrefListener() {
        return mPrefListener;
    }
}
