package com.project.ft2application.activities.splash;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.project.ft2application.R;
import com.project.ft2application.storage.SharedPrefsHelper;
import com.velmerex.water_io_sdk.ble.enums.TriggerReport;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.AbstractMap;
import java.util.Calendar;
import java.util.Map;

/**
 * Holds the splash screen's network and account logic. It decides whether login is needed from the
 * stored user id, and copies server factory thresholds into shared preferences for logged-in
 * users. It pings the server and publishes the outcome as a LiveData entry; on failure it sends at
 * most one successful internal notification per calendar day. It also shows a non-dismissable
 * update dialog. The activity reads isNeedLogin, calls loadConfig, and observes getPingObserve.
 */
public class SplashViewModel extends ViewModel {
    /**
     * Entry key is true for a successful ping and false for a failed one; the value is the code
     * passed to the callback. The same LiveData is returned by every getPingObserve call.
     */
    private final MutableLiveData<Map.Entry<Boolean,Integer>> mMutableLiveDataPing = new MutableLiveData<>();


    public boolean isNeedLogin() {
       // A user id of -1 means no user is signed in.
       return new WIONetwork.Settings().getUserId() == -1;
    }

    public void loadConfig() {
        // Factory config is only fetched for signed-in users, so after sign-in the stored
        // thresholds keep their previous values until the next call.
        if(!isNeedLogin()) {
            new WIONetwork.Api().getFactoryConfig(new OnResult<JsonObject>() {
                @Override
                public void onSuccess(JsonObject result, String message,int code) {
                    // An empty body array leaves all stored thresholds unchanged. Otherwise only
                    // the first element is used.
                    if (result.get("body").getAsJsonArray().size() == 0) return;
                    JsonObject temp = result.get("body").getAsJsonArray().get(0).getAsJsonObject();
                    int rssiMin = temp.get("rssi_min").getAsInt();
                    int rssiMax = temp.get("rssi_max").getAsInt();
                    int calibrationMax = temp.get("calibration_max").getAsInt();
                    int calibrationMin = temp.get("calibration_min").getAsInt();
                    int calibrationOffset = temp.get("calibration_offset").getAsInt();
                    int signalRateMin = temp.get("signal_rate_min").getAsInt();
                    int signalRateMax = temp.get("signal_rate_max").getAsInt();

                    SharedPrefsHelper.getInstance().setMinSignalRate(signalRateMin);
                    SharedPrefsHelper.getInstance().setMaxSignalRate(signalRateMax);
                    SharedPrefsHelper.getInstance().setOffsetCalibration(calibrationOffset);
                    SharedPrefsHelper.getInstance().setMaxCalibration(calibrationMax);
                    SharedPrefsHelper.getInstance().setMinCalibration(calibrationMin);

                    // Signal rate and calibration limits go to the app's preferences, while the
                    // RSSI range goes to the module's preferences with RSSI checking enabled.
                    SharedPrefsModuleHelper.getInstance().setRssiConfig(true, rssiMin, rssiMax);
                }

                @Override
                public void onError(String errorMessage, int errorCode) {

                }
            });
        }
    }

    public LiveData<Map.Entry<Boolean,Integer>> getPingObserve(){
      new WIONetwork.Analytics().sendPing(new OnResult<JsonObject>() {
          @Override
          public void onSuccess(JsonObject result, String message, int code) {
              // postValue is used because the callback may arrive off the main thread. Rapid posts
              // can coalesce, so observers only see the latest entry.
              mMutableLiveDataPing.postValue(new AbstractMap.SimpleEntry<>(true, code));
          }

          @Override
          public void onError(String errorMessage, int code) {
              long lastPingIssuesReport = SharedPrefsHelper.getInstance().getLastPingIssuesReport();
              // The failure is published before the report check, so the screen's toast does not
              // wait for the notification request.
              mMutableLiveDataPing.postValue(new AbstractMap.SimpleEntry<>(false, code));

              // The report is throttled to once per calendar day. Because the marker is only
              // updated when the notification succeeds, a failed notification is retried on the
              // next ping failure that same day.
              if(!isSameDay(lastPingIssuesReport))
              {
                  new WIONetwork.Settings().reportAttributes(TriggerReport.START_APP);

                  int userId = SharedPrefsModuleHelper.getInstance().getUserId();
                  SharedPrefsModuleHelper.getInstance().getLastLocation();
                  SharedPrefsModuleHelper.getInstance().getPhoneDeviceID();

                  String b = "Phone id: " + SharedPrefsModuleHelper.getInstance().getPhoneDeviceID() + ", Error message=" + errorMessage + "\n";
                  // The notification subject carries the error code and the user id, and the body
                  // carries the phone device id and the error message.
                  String s = "Firebase ping error "+code + " from "+userId;

                  new WIONetwork.Api().internalNotification(s, b, new OnResult<JsonObject>() {
                      @Override
                      public void onSuccess(JsonObject result, String message,int code) {
                          // The last-report marker is updated only here, on a successful send.
                          SharedPrefsHelper.getInstance().setLastPingIssuesReport();
                      }

                      @Override
                      public void onError(String errorMessage,int code) {

                      }
                  });
              }
           }
      });

        return mMutableLiveDataPing;
    }

    private boolean isSameDay(long lastMilis){
        Calendar currentCal = Calendar.getInstance();
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastMilis);
        currentCal.setTimeInMillis(System.currentTimeMillis());

        // Both day of year and year must match in the default time zone. For example, 31 December
        // and 1 January of the following year differ on both fields, so they count as different
        // days.
        return  (lastCal.get(Calendar.DAY_OF_YEAR) == currentCal.get(Calendar.DAY_OF_YEAR) &&
                lastCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR));
    }

    public void showDialogUpdateAppVersion(Activity activity) {
        // Create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(R.layout.dialog_app_update);
        // Not cancelable, so back presses and outside touches do not dismiss the dialog, and the
        // splash does not continue past it.
        builder.setCancelable(false);
        // create and show the alert dialog
        AlertDialog dialog = builder.create();

        dialog.show();
    }
}
