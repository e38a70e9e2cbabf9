package com.velmerex.water_io_sdk.network.enums;

import androidx.annotation.Keep;

@Keep
public enum BaseCommand {

    /**
     * Every URL ends with '/', because Retrofit rejects base URLs without a trailing slash.
     */
    BASE_FIRE_BASE_URL("https://realtime-db.example/"),

    BASE_US_WATER_API_V2_URL("https://service-us.example/api/v2/"),

    BASE_EU_WATER_API_V2_URL("https://service-eu.example/api/v2/"),

    /**
     * Unlike the other two service URLs, this one has no api/v2 path.
     */
    BASE_EU_TEST_WATER_API_V2_URL("https://service-eu-test.example/");

    private final String mBaseUrl;


    BaseCommand(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

}
