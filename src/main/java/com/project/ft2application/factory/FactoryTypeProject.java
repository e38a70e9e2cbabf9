/*
 * Picks the main view model, main activity and drawables for the build variant named in the stored
 * app type config. Every getter calls getAppType, which reads the config from SharedPrefsHelper on
 * each call and keeps the text before the first '@' in lower case. The getters then switch that
 * string against the two type constants, and any other value falls back to the Gatorade choice.
 * Because nothing is cached, a changed config shows up on the next call.
 */
package com.project.ft2application.factory;

import androidx.appcompat.app.AppCompatActivity;

import com.project.ft2application.R;
import com.project.ft2application.activities.main.base.BaseMainViewModel;
import com.project.ft2application.activities.main.gatorade.GatoradeMainActivity;
import com.project.ft2application.activities.main.gatorade.GatoradeMainViewModel;
import com.project.ft2application.activities.main.rechargeable.RechargeableMainActivity;
import com.project.ft2application.activities.main.rechargeable.RechargeableMainViewModel;
import com.project.ft2application.storage.SharedPrefsHelper;

import java.util.Locale;

public class FactoryTypeProject {
    public static String getType(){
        return getAppType();
    }

    public static Class<? extends BaseMainViewModel> getMainViewModel() {
        switch (getAppType()){
            case GATORADE:
                return GatoradeMainViewModel.class;
            case RECHARGEABLE:
                return RechargeableMainViewModel.class;
        }
        // Reached for any type matching neither constant, so unknown configs behave as Gatorade.
        return GatoradeMainViewModel.class;
    }

    public static Class<? extends AppCompatActivity> getMainActivity(){
        switch (getAppType()){
            case GATORADE:
                return GatoradeMainActivity.class;
            case RECHARGEABLE:
               return RechargeableMainActivity.class;
        }
        return GatoradeMainActivity.class;
    }

    public static int getPCBImage() {
        switch (getAppType()){
            case GATORADE:
                return R.drawable.gx_cap;
            case RECHARGEABLE:
                return R.drawable.rch_cap_from_factory;
        }
        return R.drawable.gx_cap;
    }

    public static int getEventToConnectImage() {
        switch (getAppType()){
            case GATORADE:
                return R.drawable.btn_to_connect;
            case RECHARGEABLE:
                return R.drawable.rechargeable_jig;
        }
        return R.drawable.btn_to_connect;
    }

    // the app type is the part of the config before the '@', in lower case
    public static String getAppType() {
        String tag = SharedPrefsHelper.getInstance().getAppTypeConfig();
        // A config without '@' gives -1 here, and substring(0, -1) then throws
        // StringIndexOutOfBoundsException.
        int index = tag.indexOf("@");
        // For example "Prod-Gatorade@abc" becomes "prod-gatorade", which equals GATORADE.
        return tag.substring(0, index).toLowerCase(Locale.ROOT);
    }

    /**
     * Compared with getAppType's lower-cased result, so these must stay lower case to ever match.
     */
    public static final String RECHARGEABLE = "waterio-2020";
    public static final String GATORADE = "prod-gatorade";

}
