/*
 * Stand-in for the apps-info server that DbUtils.GET_APPS_INFO names. It answers
 * GET .../restapi/getAppsInfo.php?appPackage=..&lang=.. with the apps of apps.json in that
 * language, less the asking app, and serves the icon files that the list names. The app reaches
 * it through the JVM's proxy settings (http.proxyHost, http.proxyPort) pointed at this machine.
 * Run: java -cp <class path> appsserver.AppsInfoServer [port] [folder of apps.json]
 */
package appsserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsInfoServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File folder = new File(args.length > 1 ? args[1] : "stubs/appsserver");
        start(port, folder);
        System.out.println("Apps-info server on port " + port);
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        URI uri = exchange.getRequestURI();
        byte[] body;
        int status = HttpURLConnection.HTTP_OK;
        if (uri.getPath().endsWith("/restapi/getAppsInfo.php")) {
            Map<String, String> query = query(uri.getRawQuery());
            body = apps(folder, query.get("appPackage"), query.get("lang")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            File icon = new File(folder, "icons/" + new File(uri.getPath()).getName());
            if (icon.isFile()) {
                body = Files.readAllBytes(icon.toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                body = new byte[0];
                status = HttpURLConnection.HTTP_NOT_FOUND;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The apps of the data file in the language asked for, without the asking app itself.
    private static String apps(File folder, String appPackage, String lang) throws IOException {
        String json = new String(Files.readAllBytes(new File(folder, "apps.json").toPath()), StandardCharsets.UTF_8);
        List<Map<String, String>> all = new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {}.getType());
        List<Map<String, String>> answer = new ArrayList<>();
        for (Map<String, String> app : all) {
            if (app.get("lang").equals(lang) && !app.get("downloadUrl").equals(appPackage)) {
                app.remove("lang");
                answer.add(app);
            }
        }
        return new Gson().toJson(answer);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
