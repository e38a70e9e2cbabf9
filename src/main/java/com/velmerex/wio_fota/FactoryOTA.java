/*
 * Builds the firmware upgrade helper for one chip family and hands it back as a BaseUpgradeDevice.
 * The Cypress helper takes the caller's callback directly. The Silabs helper gets an adapter that
 * turns its listener events into onStatusChange and onProgressUpdate calls.
 */
package com.velmerex.wio_fota;

import android.content.Context;
import android.util.Log;

import com.velmerex.wio_fota.cypress.StatusFOTA;
import com.velmerex.wio_fota.cypress.firmwareOTAUpdate.UpgradeDeviceCypress;
import com.velmerex.wio_fota.silab.CapDetails;
import com.velmerex.wio_fota.silab.OtaHelperInterface;
import com.velmerex.wio_fota.silab.OtaHelperSilab;
import com.velmerex.wio_fota.silab.OtaState;

import java.io.File;

public class FactoryOTA {

    /**
     * Only CYPRESS is matched by name, so any other value takes the Silabs branch.
     */
    public enum CHIP {
        CYPRESS, SILABS
    }

  public static BaseUpgradeDevice getUpgradeDevice(CHIP TypeChip , Context context , File file , CallbackUpgradeDevice callbackUpgradeDevice)
  {
      // A null chip type makes the enum switch throw NullPointerException before anything is
      // built.
      switch (TypeChip)
      {
          case CYPRESS:
              // The Cypress helper gets the file as an absolute path string.
              return new UpgradeDeviceCypress(context , file.getAbsolutePath() , callbackUpgradeDevice);
          default:
              return new OtaHelperSilab(new OtaHelperInterface() {
                  @Override
                  public void onCapDetailsRead(CapDetails cap) {

                      Log.v("adas" ,cap.name()  + " " + cap.getVal());
                  }

                  @Override
                  public void errorMessage(String s) {
                      // Every forward checks the callback for null, so callers may pass null and
                      // still get a working helper.
                      if (callbackUpgradeDevice !=null)
                          callbackUpgradeDevice.onStatusChange(s);
                  }

                  @Override
                  public void uploadProgressPercent(String s) {

                      // The progress string must hold a decimal integer; for example "42" becomes
                      // onProgressUpdate("uploading", 42).
                      if (callbackUpgradeDevice !=null)
                          callbackUpgradeDevice.onProgressUpdate("uploading" , Integer.parseInt(s));
                  }

                  @Override
                  public void currentOtaState(String s) {
                      if (callbackUpgradeDevice !=null)
                          callbackUpgradeDevice.onStatusChange(s);
                  }

                  @Override
                  public void currentEnumState(OtaState otaState) {
                      // States with no case below leave this null, and the check further down then
                      // sends nothing.
                      StatusFOTA statusFOTA = null;

                      switch (otaState)
                      {
                          case Connected:
                              statusFOTA = StatusFOTA.CANCELED;
                              break;
                          case Disconnected:
                              statusFOTA = StatusFOTA.DISCONNECTED;
                              break;
                          // For example, StartOta is reported to the caller as the text
                          // "UPDATING", through name().
                          case StartOta:
                              statusFOTA = StatusFOTA.UPDATING;
                              break;
                          case Successfully:
                              statusFOTA = StatusFOTA.COMPLETED_SUCCESSFULLY;
                              break;

                      }

                      if (callbackUpgradeDevice !=null && statusFOTA!=null)
                          callbackUpgradeDevice.onStatusChange(statusFOTA.name());

                  }

                  @Override
                  public void totalUploadTimeMilliseconds(long l) {

                  }
              } , context);

      }
  }
}
