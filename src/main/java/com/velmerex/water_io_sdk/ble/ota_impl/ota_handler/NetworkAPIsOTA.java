/*
 * Finds and fetches the newest production firmware for a cap. Each getCapVersionsSupported call
 * stores its request details and callback in fields, then queries the server. A shared response
 * handler scans the returned versions for the first entry flagged both prod and newest. It
 * resolves that entry's file in the app cache directory and downloads the file only if it is
 * absent. Results go to onNewestCapVersionResult as a success flag, a version or reason, and a
 * file. Because the fields are overwritten per request, overlapping requests report with the
 * latest values.
 */
package com.velmerex.water_io_sdk.ble.ota_impl.ota_handler;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.ota_impl.interfaces.INetworkCallback;
import com.velmerex.water_io_sdk.network.entities.requests.DownloadFile;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.io.File;

public class NetworkAPIsOTA {
    private String capVersion;
    private String macAddress;
    private String HW;
    private INetworkCallback iNetworkCallback;

    /**
     * Shared by both request overloads, so it reads the fields set by whichever call ran last.
     */
    private final OnResult<JsonObject> mCallbackResponse = new OnResult<JsonObject>() {
        @Override
        public void onSuccess(JsonObject jsonResult, String message, int code) {
            if (code == 200) {
                // The response must carry body.available_versions as an array; this chain reaches
                // it before the null and empty check below.
                JsonArray availableVersions = jsonResult.get("body").getAsJsonObject().get("available_versions").getAsJsonArray();

                if (availableVersions != null && availableVersions.size() != 0) {
                    for (int i = 0; i < availableVersions.size(); i++) {
                        JsonObject obj = availableVersions.get(i).getAsJsonObject();
                        int id = obj.get("id").getAsInt();
                        boolean isNewest = obj.get("is_newest").getAsBoolean();
                        boolean isProd = obj.get("is_prod").getAsBoolean();
                        String version = obj.get("version").getAsString();
                        String link = obj.get("link").getAsString();
                        String typeFile = obj.get("file_extension").getAsString();

                        // Only the first entry with both flags is used. For example, with [newest
                        // but not prod, prod and newest], the second entry is chosen.
                        if (isProd && isNewest) {
                            downloadOTAFile(id, version, typeFile, link, iNetworkCallback);
                            // Returning here skips the fallback reports, so the callback hears
                            // from the download path alone.
                            return;
                        }
                    }

                    // Reached when versions exist but none is both prod and newest. The raw array
                    // is reported as a server-side problem before the failure goes to the caller.
                    reportServerBug(capVersion, HW, macAddress, availableVersions.toString());
                    iNetworkCallback.onNewestCapVersionResult(false, "No available prod version", null);
                } else {
                    iNetworkCallback.onNewestCapVersionResult(false, "No available version", null);
                }
            } else {
                iNetworkCallback.onNewestCapVersionResult(false, "code response " + code, null);
            }
        }


        @Override
        public void onError(String message, int code) {
            // The message includes HW and capVersion. After the three-argument overload,
            // capVersion is whatever an earlier call left, or null.
            iNetworkCallback.onNewestCapVersionResult(false, "fail get version request, code response " + code
                    + " , " + HW + " , " + capVersion, null);
        }
    };


    public void getCapVersionsSupported(String curVersion, String HW, String macAddress, INetworkCallback iNetworkCallback) {
        this.capVersion = curVersion;
        this.macAddress = macAddress;
        this.HW = HW;
        this.iNetworkCallback = iNetworkCallback;
        new WIONetwork.Api().getCapVersionsSupportedNewest(curVersion, HW, macAddress, mCallbackResponse);
    }

    /**
     * This overload leaves capVersion untouched, so later logs and error messages may show a
     * previous value.
     */
    public void getCapVersionsSupported(String HW, String macAddress, INetworkCallback iNetworkCallback) {
        this.macAddress = macAddress;
        this.HW = HW;
        this.iNetworkCallback = iNetworkCallback;
        new WIONetwork.Api().getCapVersionsSupportedNewest(HW, macAddress, mCallbackResponse);
    }

    /**
     * Sends the same problem to three places: a local SDKLog row, an ErrorSDK dashboard request
     * tagged server_error, and an internal notification whose text joins user ID, MAC address,
     * version, HW and response.
     */
    private void reportServerBug(String curVersion, String HW, String macAddress, String response) {
        SDKLog sdkLog = new SDKLog(LogsType.network_response, curVersion,
                SharedPrefsModuleHelper.getInstance().getStatusConnectivity(),
                "OTA version doesn't exist",
                response, HW);

        new SDKLogsRepository().insert(sdkLog);

        ErrorSDK errorSDK = new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), "server_error");
        errorSDK.sendRequest();


        String bug = "User ID: " + SharedPrefsModuleHelper.getInstance().getUserId() + "\n\n"
                + macAddress + "\n\n"
                + curVersion + "\n\n"
                + HW + "\n\n"
                + "Server response:  " + response;

        new WIONetwork.Api().internalNotification("Error: OTA version doesn't exist in the server", bug, null);

    }

    private void downloadOTAFile(int capVersionID, String newCapVersion, String fileType, String link, INetworkCallback iNetworkCallback) {
        // The cache file is named "<id>.<extension>". For example, id 42 with extension gbl gives
        // 42.gbl in the cache dir. If that file exists it is reused and nothing is downloaded.
        File file = readFilesByName(String.valueOf(capVersionID), fileType);
        if (file.exists()) {
            iNetworkCallback.onNewestCapVersionResult(true, newCapVersion, file);
        } else {
            // The check is a substring match, so any extension containing "gbl" takes the
            // DownloadFile path, and all others use getCapFirmwareByID.
            if (fileType.contains("gbl")) {
                // Wraps the caller's callback so that a failure description gets a "fail download
                // version" prefix while success passes the chosen version name.
                DownloadFile downloadFile = new DownloadFile(String.valueOf(capVersionID), fileType, new INetworkCallback() {
                    @Override
                    public void onNewestCapVersionResult(boolean isSSuccess, String desc, File fileVersion) {
                        if (!isSSuccess) {
                            iNetworkCallback.onNewestCapVersionResult(false, "fail download version " + desc, null);
                        } else {
                            iNetworkCallback.onNewestCapVersionResult(true, newCapVersion, fileVersion);
                        }
                    }
                });
                downloadFile.run();
            } else {
                new WIONetwork.Api().getCapFirmwareByID(new OnResult<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject body, String message, int code) {

                        // The response body is ignored. Success depends on the file being found
                        // afterward at the same cache path that readFilesByName builds.
                        File downloadedFile = readFilesByName(String.valueOf(capVersionID), fileType);
                        if (downloadedFile.exists()) {
                            iNetworkCallback.onNewestCapVersionResult(true, newCapVersion, downloadedFile);
                        } else {
                            iNetworkCallback.onNewestCapVersionResult(false, "fail download version", null);
                        }
                    }

                    @Override
                    public void onError(String message, int code) {
                        iNetworkCallback.onNewestCapVersionResult(false, "fail get version request, code response " + code
                                + " , " + fileType + " , " + newCapVersion + " , " + capVersionID, null);
                    }
                }, capVersionID, fileType);
            }
        }
    }

    /**
     * Builds the cache path without creating or checking the file, so callers test exists()
     * themselves.
     */
    private File readFilesByName(String version, String type) {
        Context context = ModuleApp.getContext();
        return new File(context.getCacheDir(), version + "." + type);
    }
}
