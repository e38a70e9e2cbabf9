/*
 * Callback reporting a typed result or a failure, with request name and response code.
 */
package com.velmerex.water_io_sdk.network.interfaces;

public interface OnResult<T> {
    void onSuccess(final T obj, String request, int responseCode);
    void onError(String request, int responseCode);
}
