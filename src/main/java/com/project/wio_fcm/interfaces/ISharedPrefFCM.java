package com.project.wio_fcm.interfaces;

/**
 * The stored settings the push module reads from its host.
 */
public interface ISharedPrefFCM {

    String getWIO_FCM_IMPL();

    boolean getFCMEnable();

    String getAppType();

    String getNameClassWIOPushImpl();

    /**
     * -1 when no user is stored.
     */
    int getUserId();

    String getFirebaseApplicationId();

    boolean isAlreadyUpdateFCMTokenToServer();
}
