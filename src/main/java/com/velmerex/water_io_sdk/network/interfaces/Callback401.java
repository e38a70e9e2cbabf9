package com.velmerex.water_io_sdk.network.interfaces;

/**
 * Callback to handle 401 unauthorized responses from API calls
 */
public interface Callback401 {
    
    /**
     * Called when API returns 401 Unauthorized
     */
    void on401Response(int responseCode, String requestTitle, String responseBody);
}
