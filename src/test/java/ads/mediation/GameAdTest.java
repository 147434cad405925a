/*
 * Configures the test server's ngs_ctrl, ad_ctrl and ngsspit_ctrl, starts a game and checks
 * several things about one game ad call. It must show facebook and chain two more shows, and
 * isGiftAdAvailable must return from another thread while the ad is up. After that, the ngsorder
 * rule must block the next type 0 ad while a type 1 ad still shows. Shows are counted as ": Show
 * Ad" log lines, so each count is cumulative over the whole test.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;
import com.obvadex.commons.ads.AdNativeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameAdTest {
    @Test
    public void gameAdShowsThePickedNetworkFollowsTheOrderRulesAndTheSpitChain() throws Exception {
        // With baidu weighted 0, facebook is the network the assertions below expect to be picked.
        TestHost.server().setParam("ngs_ctrl", "{\"exe\":\"on\",\"facebook\":\"10\",\"baidu\":\"0\"}");
        TestHost.server().setParam("ad_ctrl", "{\"ad_delay\":\"0\",\"ngsorder\":\"before:1|0:1\"}");
        // times 2 matches the two follow-up shows expected after the first, for three logged shows
        // in all.
        TestHost.server().setParam("ngsspit_ctrl", "{\"exe\":\"1\",\"times\":\"2\",\"weight\":\"1000\"}");
        SDK.setNativeAdType(AdNativeType.NATIVE);
        Activity game = TestHost.startGame().get();
        TestHost.idleUntil("facebook", () -> AdController.facebookInterstitial != null
                && AdController.facebookInterstitial.isReady());
        assertTrue(SDK.getNativeWithNgs());

        // type 0 with spit: the first show is let through by "before:1", then two follow-ups
        SDK.showGameAd(game, 0, true);
        assertEquals("facebook", AdController.gameAdType);
        assertTrue(AdManager.isAdShowing());
        // nothing else is ready while it shows: the gift check must still answer
        boolean[] answered = {false};
        // The gift check runs on a daemon thread and join waits at most 3 s, so a call that never
        // returns fails the assertion instead of hanging the run.
        Thread gameThread = new Thread(() -> { SDK.isGiftAdAvailable(game); answered[0] = true; });
        gameThread.setDaemon(true);
        gameThread.start();
        gameThread.join(3000);
        assertTrue("isGiftAdAvailable loops", answered[0]);

        TestHost.idleUntil("the chain to end", () -> !AdManager.isAdShowing()
                && AdController.facebookInterstitial.isReady());
        assertEquals(3, TestHost.logged(": Show Ad"));

        // past "before:1" the "0:1" draw never shows a type 0 ad, so the type 1 after it shows
        SDK.showGameAd(game, 0);
        assertFalse(AdManager.isAdShowing());
        SDK.showGameAd(game, 1);
        assertTrue(AdManager.isAdShowing());
        TestHost.idleUntil("the close", () -> !AdManager.isAdShowing());
        // 3 from the chain plus the type 1 ad gives 4; the blocked type 0 call added none.
        assertEquals(4, TestHost.logged(": Show Ad"));
    }
}
