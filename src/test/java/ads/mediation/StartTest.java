/*
 * Runs a full start against the test server. Online parameters fill AppConfig, the data zip gives
 * two app categories and the promos, the promo image is cached, and the ad scheduler creates its
 * interstitials. The test then stops the server, clears the app data and calls onCreate again. It
 * checks that the kept parameters and unzipped files bring back the apps and a splash.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLoadsParametersAndDataThenStartsTheScheduler() throws Exception {
        TestHost.startGame();
        GameApplication app = GameApplication.getInstance();
        assertEquals("ca-app-pub-0000000000000000/1000000001", AppConfig.admobBannerId);
        assertEquals(4, AppConfig.inmobiIds.length);
        assertEquals("102", AppConfig.exitDialogType);
        assertEquals(2, AppConfig.admobBannerIds.length);
        TestHost.idleUntil("the apps", () -> app.getAppData().size() == 2);
        assertEquals(2, app.getAppData().get("Puzzle").size());
        assertEquals("Puzzle", app.getAppCategoryList().get(0));
        assertNotNull(app.currentSplash());
        // the puzzle promo has both of the parameters' tags: 60 x 3 against the racing promo's 40
        int puzzle = 0;
        // The expected puzzle share is 180 / (180 + 40) ≈ 0.82, about 1636 of 2000 picks; staying
        // under 1760 shows that currentSplash picks at random on each call rather than always
        // returning the heavier promo.
        for (int i = 0; i < 2000; i++) {
            puzzle += "com.standin.puzzle".equals(app.currentSplash().packageName) ? 1 : 0;
        }
        assertTrue("puzzle " + puzzle + " of 2000", puzzle < 1760);
        TestHost.idleUntil("the promo image", () -> new File(GameApplication.BITMAPCACHE,
                "img-" + "promo_puzzle.png".hashCode()).length() > 0);
        TestHost.idleUntil("the scheduler", () -> AdController.admobInterstitial != null);
        assertNotNull(AdController.facebookInterstitial);
        assertEquals("1", app.getConfiguration().getDataZipName());
        System.out.println("started: ready=" + GlobalManager.getInstance().isReady() + " apps=" + app.getAppData().keySet()
                + " promo=" + app.currentSplash().packageName + " game ads=" + AdManager.loadGameAdList());

        // A second start with the same version uses the kept parameters and unzipped files.
        TestHost.server.stop();
        // initAppData with "{}" empties the app data, so the second onCreate has to reload it
        // without the server.
        app.initAppData("{}");
        assertTrue(app.getAppData().isEmpty());
        app.onCreate();
        TestHost.idleUntil("the apps again", () -> app.getAppData().size() == 2 && app.haveSplash());
    }
}
