/*
 * Converts JSON text to and from a list of AppInfoData and a map of string keys to linked string
 * lists, using one shared Gson instance.
 */
package com.obvario.andrey.kollaj.Utils;

import com.obvario.andrey.kollaj.Model.AppInfoData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    private static final Gson GSON = new GsonBuilder().create();

    public static List<AppInfoData> getListAppsDataFromJson(String listString) {
        // The anonymous TypeToken keeps the generic element type, so Gson builds AppInfoData
        // objects rather than plain maps.
        Type listType = new TypeToken<List<AppInfoData>>() {}.getType();
        return GSON.fromJson(listString, listType);
    }

    public static String getJsonFromDataMap(Map<String, LinkedList<String>> map) {
        return GSON.toJson(map);
    }

    public static Map<String, LinkedList<String>> getDataMapFromJson(String mapJson) {
        Type mapType = new TypeToken<Map<String, LinkedList<String>>>() {}.getType();
        return GSON.fromJson(mapJson, mapType);
    }
}
