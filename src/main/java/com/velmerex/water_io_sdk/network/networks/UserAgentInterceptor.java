/*
 * OkHttp interceptor that rebuilds every outgoing request with two extra headers. The User-Agent
 * is built once from the device name and Android release. The Device-ID is read from the shared
 * preferences helper on each call. The rebuilt request is then passed down the chain.
 */
package com.velmerex.water_io_sdk.network.networks;

import com.velmerex.water_io_sdk.network.utilities.AndroidDeviceInfo;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    private final String DEVICE_ID = "Device-ID";
    private final String USER_AGENT_KEY = "User-Agent";
    private final String mUserAgent;

    /**
     * Package-private, so only code in this package can create it; the agent string stays fixed
     * for the life of the instance.
     */
    UserAgentInterceptor(){
        mUserAgent = AndroidDeviceInfo.getDeviceName() + " " + AndroidDeviceInfo.getVersionNameAndroid();
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request requestWithUserAgent = originalRequest.newBuilder()
                .header(USER_AGENT_KEY, mUserAgent)
                .header(DEVICE_ID, SharedPrefsModuleHelper.getInstance().getPhoneDeviceID())
                .build();
        return chain.proceed(requestWithUserAgent);
    }
}
