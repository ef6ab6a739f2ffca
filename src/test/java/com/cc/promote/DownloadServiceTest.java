/*
 * Robolectric tests of the promotion download service against a local HTTP server. /config returns
 * the test's current config text, paths starting with /ok return three bytes, and every other path
 * gets a 404. Each test sets config, runs the service until it stops itself, and then checks the
 * cc_promote preferences and the image directory.
 */
package com.cc.promote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.cc.promote.data.PromoteStore;
import com.cc.promote.service.DownloadService;
import com.cc.promote.utils.ConfigFetcher;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private HttpServer server;
    private String base;
    /**
     * volatile because the server's handler thread reads what the test thread writes between runs.
     */
    private volatile String config = "";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back into base after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Images under /ok download as three-byte files and those under /bad fail, which is
            // how the tests tell kept entries from dropped ones.
            byte[] body = path.equals("/config") ? config.getBytes(StandardCharsets.UTF_8)
                    : path.startsWith("/ok") ? new byte[] {1, 2, 3} : null;
            // A length of -1 tells HttpServer that no body follows, as for the 404.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Points the service's config URL at this server, and stopServer clears it again so it
        // does not carry over into later tests.
        System.setProperty(ConfigFetcher.URL_PROPERTY, base + "/config");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(ConfigFetcher.URL_PROPERTY);
    }

    /** Starts the service as Android would and waits until it stops itself. */
    private void runService() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class)).create().startCommand(0, 1).get();
        // Polls up to 200 times, 50 ms apart (about 10 s). Each pass drains the main looper so the
        // service's main-thread work, including its stopSelf, can run.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("service stops itself", shadowOf(service).isStoppedBySelf());
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("cc_promote", Context.MODE_PRIVATE);
    }

    @Test
    public void storesConfigAndRewritesImagesToLocalFiles() throws Exception {
        // imgad, exitad and self_ads carry JSON arrays as strings, and the image ad and exit ad
        // lists each mix one reachable image with one failing image.
        config = new JSONObject().put("version", 3).put("show", 1)
                .put("imgad", "[{\"imgurl\":\"" + base + "/ok/a.png\",\"marketurl\":\"market://a\",\"package\":\"a\"},"
                        + "{\"imgurl\":\"" + base + "/bad/b.png\",\"marketurl\":\"market://b\",\"package\":\"b\"}]")
                .put("exitad", "[{\"app_icon\":\"" + base + "/ok/c.png\",\"name\":\"C\"},"
                        + "{\"app_icon\":\"" + base + "/bad/d.png\",\"name\":\"D\"}]")
                .put("self_ads", "[{\"package\":\"e\",\"app_icon\":\"" + base + "/ok/e.png\",\"app_cover\":\""
                        + base + "/bad/e.png\"}]")
                .put("extends_data", "first").toString();
        runService();
        assertEquals(3, PromoteStore.getVersion(app));
        // This config sets none of these keys, yet the run leaves update_interval 5, ad platform 2
        // and an empty moreapp string.
        assertEquals(5, prefs().getInt("update_interval", 0));
        assertEquals(2, PromoteStore.getAdPlatform(app));
        assertEquals("", prefs().getString("moreapp", null));
        String dir = PromoteStore.getImageDir(app);

        JSONArray img = new JSONArray(PromoteStore.getImageAds(app));
        // The image ad whose download failed is dropped. The kept one gets showed=false, and its
        // imgurl is rewritten to a file in the image directory holding the 3 served bytes.
        assertEquals(1, img.length());
        assertEquals("a", img.getJSONObject(0).getString("package"));
        assertFalse(img.getJSONObject(0).getBoolean("showed"));
        String imgPath = img.getJSONObject(0).getString("imgurl");
        assertTrue(imgPath.startsWith(dir) && new File(imgPath).length() == 3);

        JSONArray exit = new JSONArray(PromoteStore.getExitAds(app));
        assertEquals(1, exit.length());
        assertEquals("C", exit.getJSONObject(0).getString("name"));
        assertTrue(new File(exit.getJSONObject(0).getString("app_icon")).isFile());

        JSONObject self = new JSONArray(PromoteStore.getSelfAds(app)).getJSONObject(0);
        assertTrue(self.getString("app_icon").startsWith(dir));
        // A self ad stays even when one of its images fails: the icon becomes a local path while
        // the failed cover keeps its remote URL.
        assertEquals(base + "/bad/e.png", self.getString("app_cover"));

        // an older version is ignored; an equal one is stored again
        config = new JSONObject(config).put("version", 2).put("extends_data", "older").toString();
        runService();
        assertEquals("first", PromoteStore.getServerAdConfig(app));
        config = new JSONObject(config).put("version", 3).put("extends_data", "again").toString();
        runService();
        assertEquals("again", PromoteStore.getServerAdConfig(app));
    }

    @Test
    public void emptyConfigOrNoNetworkStoresNothing() throws Exception {
        // Both an empty body and an empty JSON array leave no version or exitad stored, and the
        // service still stops itself.
        for (String empty : new String[] {"", "[]"}) {
            config = empty;
            runService();
            assertFalse(prefs().contains("version"));
            assertFalse(prefs().contains("exitad"));
        }
        // commit() clears synchronously, so the final emptiness check sees nothing left from the
        // loop.
        prefs().edit().clear().commit();
        config = "{\"version\":1}";
        // With no active network the service stores nothing at all, even though the server now
        // offers a valid config.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        runService();
        assertTrue(prefs().getAll().isEmpty());
    }
}
