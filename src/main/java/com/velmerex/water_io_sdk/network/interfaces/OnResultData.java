/*
 * Like OnResult, except that success also delivers a second value of type K.
 */
package com.velmerex.water_io_sdk.network.interfaces;

public interface OnResultData<T, K> {
    void onSuccess(final T obj, K data, String request, int responseCode);
    void onError(String request, int responseCode);
}
