/*
 * Holds the SDK's configurable device settings behind one lazily created instance. Daily-usage
 * times are validated, saved to shared preferences, and then the connection layer is told to clear
 * its cached procedures. The reminder and daily-usage checks invert stored "already sent" flags.
 * Padding type configs live in an in-memory map keyed by config name; every write is mirrored into
 * TypeConfigCache, and the map is loaded from that cache on the first read while it is empty.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import com.velmerex.water_io_sdk.ble.connection.command.config.types.TypeConfig;
import com.velmerex.water_io_sdk.ble.entities.SettingsDailyUsageTime;
import com.velmerex.water_io_sdk.network.entities.requests.model.TypeConfigCache;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CapConfig {

    private static CapConfig ourInstance =null;
    private ReminderCap mReminderCap =null;
    private final TypeConfigCache mTypeConfigCache = new TypeConfigCache();
    private final HashMap<String,TypeConfig> mTypeConfigsMap = new HashMap<>();
    private Boolean mIsHasPaddingTypeConfig = null;



    private CapConfig()
    {
    }

    public static CapConfig getInstance() {
        if(ourInstance == null)
            ourInstance = new CapConfig();
        return ourInstance;
    }


    /**
     * Minutes are checked before hours, so a call with both out of range reports the minutes
     * message. Each failure is logged through insertError and then thrown. Valid input is saved
     * first, and only then is the connection's procedure cache cleared.
     */
    public void updateDailyUsage(int hourFrom,int minutesFrom,int hourTo,int minutesTo)
    {
        if(minutesFrom<0 || minutesFrom>59 || minutesTo<0 || minutesTo>59)
        {
            String message = "The minutes time should be in the range of 0 to 59";
            insertError(message,"updateDailyUsage");
            throw new IllegalStateException(message);
        }
        else if(hourFrom<1 || hourFrom>24 || hourTo<1 || hourTo>24)
        {
            String message =  "The hours time should be in the range of 1 to 24";
            insertError(message,"updateDailyUsage");
            throw new IllegalStateException(message);
        }
        SharedPrefsModuleHelper.getInstance().setSettingsDailyUsageTime(new SettingsDailyUsageTime(hourFrom,minutesFrom,hourTo,minutesTo));
        clearCacheProcedure();
    }

    private void insertError(String exception,String functionName)
    {
        SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL,"Illegal state exception","","function name "+functionName,exception);
        SDKLogsRepository sdkLogsRepository = new SDKLogsRepository();
        sdkLogsRepository.insert(sdkLog);
    }

    /**
     * Whole-hour form: updateDailyUsage(8, 20) stores 8:00 to 20:00 and goes through the same
     * validation.
     */
    public void updateDailyUsage(int hourFrom,int hourTo)
    {
        updateDailyUsage(hourFrom,0,hourTo,0);
    }

    private void clearCacheProcedure()
    {
        SingletonHandleConnection.getInstance().clearCacheProcedure();
    }

    public ReminderCap reminderConfig()
    {
        if(mReminderCap ==null)
            mReminderCap = new ReminderCap();
        return mReminderCap;
    }

    public boolean isRemindersChange()
    {
        return  !SharedPrefsModuleHelper.getInstance().isRemindersCmdSent();
    }

    public boolean isNeedSentCancelReminders()
    {
        return  !SharedPrefsModuleHelper.getInstance().isCancelRemindersCmdSent();
    }


    public boolean isDailyUsageChange()
    {
        return  !SharedPrefsModuleHelper.getInstance().getDailyUsageAlreadySend();
    }



    /**
     * Returns a new list in HashMap order, not insertion order. The cache is read only while the
     * map is empty.
     */
    public ArrayList<TypeConfig> getPaddingTypeConfigCMDS()
    {
        if(!mTypeConfigsMap.isEmpty())
            return getMapToArrayList();

        initMap(mTypeConfigCache.getPaddingTypeConfigCMDS());
        return getMapToArrayList();
    }

    /**
     * A value set during this run takes precedence over the cached one.
     */
    public boolean isHasPaddingTypeConfig()
    {
        if(mIsHasPaddingTypeConfig != null)
            return mIsHasPaddingTypeConfig;
        return mTypeConfigCache.isHasPaddingTypeConfig();
    }

    /**
     * initMap does not clear the map first, so earlier entries stay unless a new config has the
     * same name. For example, configs named x, y and then x again leave two entries, with the
     * later x replacing the first. The merged map, not the argument, is what gets written to the
     * cache.
     */
    public void setPaddingTypeConfigCoMDS(ArrayList<TypeConfig> arrayList)
    {
        initMap(arrayList);
        mTypeConfigCache.setPaddingTypeConfigCMDS(getMapToArrayList());
        setHasPaddingTypeConfig(true);
    }

    private ArrayList<TypeConfig> getMapToArrayList()
    {
        return new ArrayList<TypeConfig>(mTypeConfigsMap.values());
    }

    private void initMap(ArrayList<TypeConfig> arrayList)
    {
        for(int i=0;i<arrayList.size();i++)
            mTypeConfigsMap.put(arrayList.get(i).getName(),arrayList.get(i));
    }

    public void setHasPaddingTypeConfig(boolean isHasPadding)
    {
        mIsHasPaddingTypeConfig=isHasPadding;
        mTypeConfigCache.setHasPaddingTypeConfig(isHasPadding);
        if(!isHasPadding)
            resetPaddingTypeConfig();
    }


    /**
     * An empty list is also written to the cache, so a later getPaddingTypeConfigCMDS finds
     * nothing to reload.
     */
    public void resetPaddingTypeConfig()
    {
        mTypeConfigsMap.clear();
        mTypeConfigCache.setPaddingTypeConfigCMDS(getMapToArrayList());
    }


}
