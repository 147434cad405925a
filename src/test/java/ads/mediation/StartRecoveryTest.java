/*
 * Starts the game with two data mirrors: the first is dead, and the second relays the test
 * server's files without a content length. It checks that neither an empty data version nor a
 * failed zip download stops the start. A version whose download failed is not kept, so a later
 * config update tries it again and succeeds through the live mirror.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.TestHost;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.game.UMGameAgent;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRecoveryTest {
    @Test
    public void missingVersionAndFailedDownloadDoNotStopTheStart() throws Exception {
        String base = TestHost.server().baseUrl();
        // a mirror that sends the stand-in's files with no content length
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", e -> {
            HttpURLConnection c = (HttpURLConnection) new URL(base + e.getRequestURI()).openConnection();
            // A response length of 0 makes HttpServer send the body chunked, so no Content-Length
            // header goes out; the status code is copied from the test server.
            e.sendResponseHeaders(c.getResponseCode(), 0);
            if (c.getResponseCode() == 200) {
                e.getResponseBody().write(c.getInputStream().readAllBytes());
            }
            e.close();
        });
        server.start();
        String live = "http://127.0.0.1:" + server.getAddress().getPort();
        // a dead mirror before the live one
        TestHost.server.setParam("server_ctrl", "{http://127.0.0.1:9/,10}{" + live + "/,10}");
        TestHost.server.setParam("en_server", "{}");
        TestHost.startGame();
        GameApplication app = GameApplication.getInstance();
        // With en_server empty, the data zip name stays "0.0".
        assertEquals("0.0", app.getConfiguration().getDataZipName());

        // a version whose zip can't be had is not kept, so it is tried again
        TestHost.server.setParam("en_server", "{\"zip\":\"" + base + "/data/missing\",\"version\":\"2\"}");
        UMGameAgent.updateOnlineConfig(app);
        TestHost.idleFor(1500);
        // The failed version 2 is not recorded, so the name stays "0.0" and no apps are loaded.
        assertEquals("0.0", app.getConfiguration().getDataZipName());
        assertTrue(app.getAppData().isEmpty());

        TestHost.server.setParam("en_server", "{\"zip\":\"" + live + "/data/c.zip\",\"version\":\"2\"}");
        UMGameAgent.updateOnlineConfig(app);
        // The zip through the live mirror loads the two app categories, and only then is version 2
        // recorded.
        TestHost.idleUntil("the apps", () -> app.getAppData().size() == 2);
        assertEquals("2", app.getConfiguration().getDataZipName());
        server.stop(0);
    }
}
