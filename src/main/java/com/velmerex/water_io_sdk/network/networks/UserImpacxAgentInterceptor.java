/*
 * OkHttp interceptor that adds auth and device headers to each request: App-Token, User-Agent and
 * Device-ID always, plus User-Token when one is known. Both token values are cached in fields when
 * the instance is created. They are reloaded from the preferences helper only while still null, so
 * a token is not refreshed once it has been cached. A request with no user token is still
 * forwarded, and an ERROR_NETWORK entry is written to the SDK log repository.
 */
package com.velmerex.water_io_sdk.network.networks;

import com.velmerex.water_io_sdk.network.utilities.AndroidDeviceInfo;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserImpacxAgentInterceptor implements Interceptor {

    private final String DEVICE_ID = "Device-ID";
    private final String USER_AGENT_KEY = "User-Agent";
    private final String APP_TOKEN_KEY = "App-Token";
    private final String USER_TOKEN_KEY = "User-Token";

    /**
     * Read when the instance is created; this can be null if nothing is stored yet, and
     * getRequestWithUserAgent then retries the lookup.
     */
    protected String APP_TOKEN =  SharedPrefsModuleHelper.getInstance().getAppToken();
   protected String USER_TOKEN = SharedPrefsModuleHelper.getInstance().getUserToken();
    private final String mUserAgent;
    private final SDKLogsRepository mRepository;

    UserImpacxAgentInterceptor(){
        mUserAgent = AndroidDeviceInfo.getDeviceName() + " " + AndroidDeviceInfo.getVersionNameAndroid();
        mRepository = new SDKLogsRepository();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(getRequestWithUserAgent(chain.request()));
    }

    private Request getRequestWithUserAgent(Request originalRequest){
        // A null cached token is looked up again on each request; a non-null one is kept even if
        // the stored value later changes.
        if(APP_TOKEN == null){
            APP_TOKEN = SharedPrefsModuleHelper.getInstance().getAppToken();
        }

        if(USER_TOKEN == null){
            USER_TOKEN = SharedPrefsModuleHelper.getInstance().getUserToken();
        }

        Request result;
        // The header set depends on whether a user token exists; OkHttp's header() replaces any
        // header of the same name already on the request.
        if(USER_TOKEN!= null){
            result = originalRequest.newBuilder()
                    .header(USER_TOKEN_KEY, USER_TOKEN)
                    .header(APP_TOKEN_KEY, APP_TOKEN)
                    .header(USER_AGENT_KEY, mUserAgent)
                    .header(DEVICE_ID, SharedPrefsModuleHelper.getInstance().getPhoneDeviceID())
                    .build();

        }  else{
            result = originalRequest.newBuilder()
                    .header(APP_TOKEN_KEY, APP_TOKEN)
                    .header(USER_AGENT_KEY, mUserAgent)
                    .header(DEVICE_ID, SharedPrefsModuleHelper.getInstance().getPhoneDeviceID())
                    .build();

            // One log row is inserted per request sent without a user token, so while no token is
            // stored every call adds a row.
            SDKLog log = new SDKLog(LogsType.ERROR_NETWORK, "missing user token in request", "", "", "");
            mRepository.insert(log);
        }
        return result;
    }
}
