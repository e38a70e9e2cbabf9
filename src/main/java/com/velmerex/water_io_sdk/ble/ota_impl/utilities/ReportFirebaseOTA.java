/*
 * Builds JSON analytics records for firmware-update outcomes and sends each one through
 * WIONetwork.Analytics under the "ota_process" tag. Every record carries the current time, a pass
 * flag, the from and to versions, a device id, the hardware version and the bootloader version
 * read from SharedPrefsModuleHelper. The success paths share one builder and differ only in
 * event_desc. Every public method sends the record before returning it, so the caller gets back
 * the same object that was reported.
 */
package com.velmerex.water_io_sdk.ble.ota_impl.utilities;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class ReportFirebaseOTA {

    /**
     * Used when no new version was fetched: to_version is fixed to "none" and the reason is stored
     * as error_desc.
     */
    public static JsonObject reportOTANoDownloaded(String fromVersion, String capDID, String currentHWVersion, String reason){
        JsonObject log = new JsonObject();
        log.addProperty("event_time",System.currentTimeMillis() );
        log.addProperty("event_type","ota_process");
        log.addProperty("event_desc","not_download_version");
        log.addProperty("is_pass",false);
        log.addProperty("from_version",fromVersion);
        log.addProperty("to_version","none");
        log.addProperty("error_desc",reason);
        log.addProperty("device_id",capDID);
        log.addProperty("hardware_version",currentHWVersion);
        log.addProperty("bootloader_version", SharedPrefsModuleHelper.getInstance().getBootVersionDevice());

        new WIONetwork.Analytics().genericAnalyticsReport(log,"ota_process");
        return log;
    }

    /**
     * Builds the success record without sending it, so both success reporters can share it. The
     * message argument is stored under device_id.
     */
    private static JsonObject getOTASuccess(String fromVersion, String toVersion, String currentHWVersion, String message){
        JsonObject log = new JsonObject();
        log.addProperty("event_time",System.currentTimeMillis() );
        log.addProperty("event_type","ota_process");
        log.addProperty("event_desc","updated");
        log.addProperty("is_pass",true);
        log.addProperty("from_version",fromVersion);
        log.addProperty("to_version",toVersion);
        log.addProperty("device_id",message);
        log.addProperty("hardware_version",currentHWVersion);
        log.addProperty("bootloader_version", SharedPrefsModuleHelper.getInstance().getBootVersionDevice());
        return log;
    }

    public static JsonObject reportOTASuccess(String fromVersion, String toVersion, String currentHWVersion, String message){
        JsonObject log = getOTASuccess(fromVersion,toVersion,currentHWVersion,message);
        new WIONetwork.Analytics().genericAnalyticsReport(log,"ota_process");
        return log;
    }
    public static JsonObject reportOTASuccessAfterBoot(String fromVersion, String toVersion, String currentHWVersion, String message){
        JsonObject log = getOTASuccess(fromVersion,toVersion,currentHWVersion,message);
        // addProperty on an existing key replaces its value, so event_desc changes from "updated"
        // to "updated_after_boot".
        log.addProperty("event_desc","updated_after_boot");
        new WIONetwork.Analytics().genericAnalyticsReport(log,"ota_process");
        return log;
    }

    /**
     * Sets event_type to "fail_ota" and puts the message in event_desc, but the report tag stays
     * "ota_process".
     */
    public static JsonObject reportFailOTA(String fromVersion, String toVersion, String currentHWVersion, String deviceId, String message){
        JsonObject log = new JsonObject();
        log.addProperty("event_time",System.currentTimeMillis() );
        log.addProperty("event_type","fail_ota");
        log.addProperty("event_desc",message);
        log.addProperty("is_pass",false);
        log.addProperty("from_version",fromVersion);
        log.addProperty("to_version",toVersion);
        log.addProperty("device_id",deviceId);
        log.addProperty("hardware_version",currentHWVersion);
        log.addProperty("bootloader_version", SharedPrefsModuleHelper.getInstance().getBootVersionDevice());
        new WIONetwork.Analytics().genericAnalyticsReport(log,"ota_process");
        return log;
    }
}
