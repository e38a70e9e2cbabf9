package com.project.wio_fcm.interfaces;

/**
 * Where the push module reports its progress and failures; the host SDK stores them in its own
 * logs and uploads the FCM token.
 */
public interface ILogger {

    void reportTopicProgress(String methodName, String reportType, String value, String secondValue, boolean isError);

    void insertReport(String tag, String methodName, String reportType, String value, String secondValue, String msg);

    void reportException(String methodName, String msg);

    void reportUserFcmToken(String token);

    void internalLog(String tag, String level, String log);
}
