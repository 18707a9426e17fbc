/*
 * Before each test, the JVM's HTTP proxy properties point at a free local port, so requests for
 * the apps server arrive there. What listens on that port is chosen per test: nothing,
 * AppsInfoServer serving files from stubs/appsserver, or a handler that answers with an HTML page.
 * Each test builds OurAppsActivity and waits until the list shows a row for every adapter entry.
 * It then checks the count, the titles and the market links that clicks open.
 */
package com.obvario.andrey.kollaj;

import static com.obvario.andrey.kollaj.TestSupport.prefs;
import static com.obvario.andrey.kollaj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvario.andrey.kollaj.Activity.MainActivity;
import com.obvario.andrey.kollaj.Activity.OurAppsActivity;
import com.obvario.andrey.kollaj.Service.LanguageService;
import com.obvario.andrey.kollaj.Service.NetworkService;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import appsserver.AppsInfoServer;

/** The other apps, from the apps-info server when online, else the built-in list. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsJobTest {

    /**
     * Chosen in the setup method and reused by the tests that start a server on it.
     */
    private int port;

    @Before
    public void pointTheProxyAtAFreePort() throws Exception {
        // NetworkService keeps the first context it was given; each test has a new application.
        Field instance = NetworkService.class.getDeclaredField("networkService");
        instance.setAccessible(true);
        // Setting the static field to null makes the next NetworkService use start again from the
        // current application.
        instance.set(null, null);
        // Port 0 lets the system pick a free port; the socket is closed at once so a server can
        // bind that port later.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void clearTheProxy() {
        // Cleared so later tests in the same JVM connect directly.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static String title(ListView list, int row) {
        // Depends on the row having been laid out, which appsList waits for.
        return ((TextView) list.getChildAt(row).findViewById(R.id.appTitle)).getText().toString();
    }

    private static ListView appsList() throws InterruptedException {
        OurAppsActivity apps = Robolectric.buildActivity(OurAppsActivity.class).setup().get();
        ListView list = apps.findViewById(R.id.listViewApps);
        // The list counts as ready only when the adapter is set and every entry has a child view.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    @Test
    public void offlineShowsTheBuiltInListWhoseRowsAndRateOpenTheMarket() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the app stays offline and shows the built-in list of five.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView list = appsList();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.psychology_title), title(list, 0));

        // A row click opens the market page for that app's package.
        list.getChildAt(0).performClick();
        OurAppsActivity apps = (OurAppsActivity) list.getContext();
        assertEquals("market://details?id=com.obvario.andrey.psychology",
                shadowOf(apps).getNextStartedActivity().getDataString());
        // The own-app header opens this app's market page.
        apps.findViewById(R.id.thisAppInfo).performClick();
        assertEquals("market://details?id=com.obvario.andrey.kollaj",
                shadowOf(apps).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlineListComesFromTheServerInTheSavedLanguageWithItsIcons() throws Exception {
        // AppsInfoServer answers from the files in stubs/appsserver on the proxy port.
        HttpServer server = AppsInfoServer.start(port, new File("stubs/appsserver"));
        try {
            // Registering the provider gives Picasso its context, so the row icons can load.
            Robolectric.setupContentProvider(PicassoProvider.class);
            // The language is saved before the activity is built, so the request and the titles
            // are in Russian.
            prefs(MainActivity.USER_PREFS).edit().putString(LanguageService.SAVED_LANGUAGE, "ru").commit();
            ListView list = appsList();
            // The server leaves out the asking app itself.
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Психологические тесты", title(list, 0));
            // The icon loads after the list is shown, so this waits a second time.
            waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.appImage)).getDrawable() != null);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withTheServerDownOrAnsweringNoListTheBuiltInListIsShown() throws Exception {
        // Nothing listens on the port yet, so the request fails and the built-in list is used.
        ListView list = appsList();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.party_in_bed_title), title(list, 4));

        // This handler answers 200 with an HTML page in place of an app list.
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            // The unreadable answer also leads to the built-in list of five.
            assertEquals(5, appsList().getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }
}
