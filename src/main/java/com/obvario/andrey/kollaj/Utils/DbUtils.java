/*
 * Server endpoint URLs; each request path is a String.format template that takes two %s values in
 * the order shown.
 */
package com.obvario.andrey.kollaj.Utils;

public class DbUtils {
    public static final String HOST = "http://apps-server.example/groot-translator/server";
    public static final String GET_SYSTEM_APP_INFO = HOST + "/restapi/getSystemAppInfo.php?version=%s&appPackage=%s";
    public static final String GET_APPS_INFO = HOST + "/restapi/getAppsInfo.php?appPackage=%s&lang=%s";
}
