/*
 * Persists a list of TypeConfig commands as a JSON string, plus a separate boolean flag, through
 * the SharedPrefsModuleHelper singleton under the two key constants. The writers serialize with
 * Gson. The list reader parses the stored string back, and on a parse exception it logs the
 * failure to SDKLogsRepository instead of throwing. The flag and the list are stored
 * independently, so callers have to keep them consistent.
 */
package com.velmerex.water_io_sdk.network.entities.requests.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.TypeConfig;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;
import com.velmerex.water_io_sdk.storage.prefs.storeSP.StoreType;

import java.util.ArrayList;
import java.util.List;

public class TypeConfigCache {
    public static final String PADDING_TYPE_CONFIG_CMDS ="PADDING_TYPE_CONFIG_CMDS";
    public static final String  IS_HAS_PADDING_TYPE_CONFIG ="IS_HAS_PADDING_TYPE_CONFIG";

    public void setPaddingTypeConfigCMDS(ArrayList<TypeConfig> typeCommands) {
        Gson gsonObj = new Gson();
        // A null list is written as the JSON text "null", which getPaddingTypeConfigCMDS later
        // turns back into an empty list.
        String jsonStr = gsonObj.toJson(typeCommands);
        SharedPrefsModuleHelper.getInstance()
                .setStoreData(StoreType.STRING,jsonStr,PADDING_TYPE_CONFIG_CMDS);

    }

    public void setHasPaddingTypeConfig(boolean isHasPaddingTypeConfig) {
        SharedPrefsModuleHelper.getInstance()
                .setStoreData(StoreType.BOOLEAN,isHasPaddingTypeConfig,IS_HAS_PADDING_TYPE_CONFIG);

    }


    public ArrayList<TypeConfig> getPaddingTypeConfigCMDS() {
        String jsonList = (String)SharedPrefsModuleHelper.getInstance()
                .getStoreData(StoreType.STRING,PADDING_TYPE_CONFIG_CMDS);
        ArrayList<TypeConfig> list=null;
        try {
            Gson gsonObj = new Gson();
            // The anonymous TypeToken subclass carries the generic element type, so Gson builds
            // TypeConfig objects rather than generic maps.
            list= gsonObj.fromJson(jsonList, new TypeToken<List<TypeConfig>>() {
            }.getType());
        }catch (Exception e){
            // The raw stored string goes into the log entry, so the malformed input can be
            // inspected after the failure.
            SDKLog sdkLog = new SDKLog(LogsType.ERROR_GENERAL, "TypeConfigCache exception",
                    "getPaddingTypeConfig",
                    e.getMessage(), "jsonList ="+jsonList);
            SDKLogsRepository repository = new SDKLogsRepository();
            repository.insert(sdkLog);
        }

        // This covers both a caught exception and a null parse result, such as a missing or "null"
        // stored value, so callers always get a non-null list, empty when nothing usable was
        // stored.
        if (list == null){
            list = new ArrayList<>();
        }
        return list;
    }


    public boolean isHasPaddingTypeConfig() {
        // The cast unboxes whatever getStoreData returns for StoreType.BOOLEAN under this key.
        return (Boolean) SharedPrefsModuleHelper.getInstance()
                .getStoreData(StoreType.BOOLEAN,IS_HAS_PADDING_TYPE_CONFIG);

    }
}
