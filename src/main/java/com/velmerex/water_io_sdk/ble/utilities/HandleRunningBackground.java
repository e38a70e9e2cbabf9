/*
 * On API 23 and later, picks a vendor-specific settings screen by matching the device
 * manufacturer, case-insensitively, against five names. It opens that screen only when
 * handleIsNeed marked it as needed and the package manager can resolve the intent. The intent is
 * built once per instance and gets a component only when needed; with no match it stays empty and
 * nothing is started.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.List;

public class HandleRunningBackground {
    private final Activity mActivity;
    private final Intent mIntent;
    private boolean mIsNeed=false;

    public HandleRunningBackground(Activity context) {
        mActivity =context;
        mIntent = new Intent();

    }


    /**
     * The first argument is used both as the name passed to checkSelfPermission and as the
     * activity class of the component. A toast then shows the computed value.
     */
    private void handleIsNeed(String PERMISSION_ASK,String PKG)
    {
        mIsNeed = ContextCompat.checkSelfPermission(mActivity, PERMISSION_ASK) != PackageManager.PERMISSION_GRANTED;
        if(mIsNeed)
            mIntent.setComponent(new ComponentName(PKG, PERMISSION_ASK));
        Toast.makeText(mActivity, "Is need? " + mIsNeed, Toast.LENGTH_SHORT).show();
    }

    public void run()
    {

        if (Build.VERSION.SDK_INT >= 23) {

            String manufacturer = android.os.Build.MANUFACTURER;
            try {
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    handleIsNeed("com.miui.permcenter.autostart.AutoStartManagementActivity","com.miui.securitycenter");
                } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                    handleIsNeed("com.coloros.safecenter.permission.startup.StartupAppListActivity","com.coloros.safecenter");
                } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    handleIsNeed("com.vivo.permissionmanager.activity.BgStartUpManagerActivity","com.vivo.permissionmanager");
                } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                    handleIsNeed("com.letv.android.letvsafe.AutobootManageActivity","com.letv.android.letvsafe");
                } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                    handleIsNeed("com.huawei.systemmanager.optimize.process.ProtectActivity","com.huawei.systemmanager");
                }


                // Any exception from the lookup or the launch is printed and swallowed, so run
                // never throws.
                List<ResolveInfo> list = mActivity.getPackageManager().queryIntentActivities(mIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0 && mIsNeed) {
                    mActivity.startActivity(mIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void showDialog()
    {
    }
}
