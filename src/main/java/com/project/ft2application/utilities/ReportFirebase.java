/*
 * Builds a JSON test-result record from the method's parameters and from results that earlier test
 * steps stored on ProgressStatus entries. It then sends the record through the SDK's analytics
 * client and logs it. Each stored value is cast to its expected type and replaced by a default
 * when absent, so a step that never ran still yields a complete record. The RSSI field comes from
 * RSsiHandler for the given device id.
 */
package com.project.ft2application.utilities;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.ft2application.enums.ProgressStatus;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;

public class ReportFirebase {
    public static void reportFirebaseResult(int cap_min, int cap_max, int signalRateMin,
                                            int signalRateMax, int rssiMin, int rssiMax,
                                            long elapsedTime, String deviceId, JsonArray descriptionProcess,
                                            boolean isSuccess) {

        // init vars
        String bootloaderVersion = (String) ProgressStatus.READ_CAP_BOOTLOADER_VERSION.getData();
        // Missing strings become empty and missing offsets below become -1. A stored value of
        // another type would fail the cast with a ClassCastException.
        if (bootloaderVersion == null) bootloaderVersion = "";

        String hardwareVersion = (String) ProgressStatus.READ_CAP_HARDWARE_VERSION.getData();
        if (hardwareVersion == null) hardwareVersion = "";

        String capVersion = (String) ProgressStatus.READ_CAP_VERSION.getData();
        if (capVersion == null) capVersion = "";

        Integer capOffset = (Integer) ProgressStatus.ON_CALIBRATE_CAP_RES.getData();
        if (capOffset == null) capOffset = -1;

        Boolean cableTestIfBeforeCalibrate = (Boolean) ProgressStatus.CHECK_IF_CAP_IN_CHARGING_BEFORE_CALIBRATE.getData();
        // Unlike the other flags, a missing charging check defaults to true.
        if (cableTestIfBeforeCalibrate == null) cableTestIfBeforeCalibrate = true;

        Boolean chargeTest = (Boolean) ProgressStatus.ON_STOP_CHARGING.getData();
        if (chargeTest == null) chargeTest = false;

        Integer flashOffset = (Integer) ProgressStatus.READ_OFFSET_FROM_FLASH.getData();
        if (flashOffset == null) flashOffset = -1;

        JsonObject jsonSignalRate = (JsonObject) ProgressStatus.ON_SIGNAL_RATE_CAP_RES.getData();
        // With no stored signal-rate result, the report shows a failed signal-rate test with a
        // rate of -1.
        if (jsonSignalRate == null) {
            jsonSignalRate = new JsonObject();
            jsonSignalRate.addProperty("signal_rate_test", false);
            jsonSignalRate.addProperty("signal_rate", -1);
        }

        Boolean vibrationStatusTmp = (Boolean) ProgressStatus.ON_VIBRATE.getData();
        boolean vibrationTest = vibrationStatusTmp != null && vibrationStatusTmp;

        boolean signalRateTest = jsonSignalRate.get("signal_rate_test").getAsBoolean();
        // Calibration counts as passed only when a flash offset was read (not -1) and the
        // signal-rate test passed. For example, offset 12 with a failed signal test gives false.
        boolean isCalibrateSuccess = flashOffset != -1 && signalRateTest;

        // get report object
        JsonObject report = new JsonObject();
        report.addProperty("vibration_test", vibrationTest);
        report.addProperty("calibrate_test", isCalibrateSuccess);
        report.addProperty("calibration_max", cap_max);
        report.addProperty("calibration_min", cap_min);
        report.addProperty("bootloader_version", bootloaderVersion);
        report.addProperty("hardware_version", hardwareVersion);
        report.addProperty("cap_version", capVersion);
        report.addProperty("cap_offset", capOffset);
        report.addProperty("charger_in_calibration", cableTestIfBeforeCalibrate);
        report.addProperty("charger_test", chargeTest);
        report.addProperty("device_id", deviceId);
        report.addProperty("event_time", System.currentTimeMillis());
        report.addProperty("flash_calibrate_cap", flashOffset);
        report.addProperty("is_passed", isSuccess);
        report.addProperty("rssi_max", rssiMax);
        report.addProperty("rssi_min", rssiMin);
        // This is 0 when no advertisement was recorded for this device.
        report.addProperty("rssi_value", RSsiHandler.getInstance().get(deviceId));
        report.addProperty("signal_rate", jsonSignalRate.get("signal_rate").getAsInt());
        report.addProperty("signal_rate_test", signalRateTest);
        report.addProperty("signal_rate_max", signalRateMax);
        report.addProperty("signal_rate_min", signalRateMin);
        report.addProperty("duration_ft2_process", elapsedTime);
        // The array is stored as its JSON text in a string property, not as a nested array.
        report.addProperty("description_process", descriptionProcess.getAsJsonArray().toString());

        // send result
        new WIONetwork.Analytics().testResult(report);
        Log.v("TestResult", report.toString());
    }
}
