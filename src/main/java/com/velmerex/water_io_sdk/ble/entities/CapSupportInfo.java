/*
 * Parses a JSON reply whose "body" object carries cap_type, bootloader and an available_versions
 * array. It keeps the type and bootloader strings, every version string in array order, and the
 * version marked as newest.
 */
package com.velmerex.water_io_sdk.ble.entities;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class CapSupportInfo {

    private final ArrayList<String> listVersionsSupport = new ArrayList<>();
    private final String capType;
    private final String bootLoader;
    private String lastVersion;

    public CapSupportInfo(JsonObject jsonObject) {
        JsonObject jsonObjectBody = jsonObject.get("body").getAsJsonObject();
        capType = jsonObjectBody.get("cap_type").getAsString();
        bootLoader = jsonObjectBody.get("bootloader").getAsString();
        JsonArray array = jsonObjectBody.getAsJsonArray("available_versions");
        // Each entry's version is appended in order, and any entry whose is_newest value is not
        // JSON null, false included, overwrites lastVersion, so the last such entry wins. For
        // example, 1.0 with is_newest null and 1.1 with is_newest true give lastVersion 1.1; no
        // marked entry leaves it null.
        for (int i = 0; i < array.size(); i++) {
            String version = array.get(i).getAsJsonObject().get("version").getAsString();
            listVersionsSupport.add(version);
            if (!array.get(i).getAsJsonObject().get("is_newest").isJsonNull()){
                lastVersion = version;
            }
        }
    }

    /**
     * Prints only the count of supported versions, not the version strings.
     */
    @Override
    public String toString() {
        return "CapSupportInfo{" +
                "listVersionsSupport=" + listVersionsSupport.size() +
                ", capType='" + capType + '\'' +
                ", bootLoader='" + bootLoader + '\'' +
                ", lastVersion='" + lastVersion + '\'' +
                '}';
    }

    public ArrayList<String> getListVersionsSupport() {
        return listVersionsSupport;
    }

    public String getCapType() {
        return capType;
    }

    public String getBootLoader() {
        return bootLoader;
    }

    public String getLastVersion() {
        return lastVersion;
    }
}
