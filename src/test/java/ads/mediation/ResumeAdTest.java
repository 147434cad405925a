/*
 * Checks when resuming the game activity shows a game ad, counting shows by the success line
 * logged under the SDK's tag. Between steps, ready waits until no ad is showing and both
 * interstitials have loaded, so every resume has an ad it could show.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResumeAdTest {
    private static long resumeAds() {
        return ShadowLog.getLogsForTag("GAME7_SDK_133").stream().filter(l -> l.msg.equals("ResumeAD SUC: ...")).count();
    }

    private static void ready() throws Exception {
        TestHost.idleUntil("the game ads", () -> !AdManager.isAdShowing()
                && AdController.admobInterstitial.hasLoadedAd() && AdController.applovinInterstitial.isAdReady());
    }

    @Test
    public void resumeShowsAGameAdUnlessSoonOrAfterAClickOut() throws Exception {
        TestHost.server().setParam("ngs_ctrl", "{\"exe\":\"on\",\"admob_list\":\"3,1\",\"admob\":\"30\",\"applovin\":\"10\"}");
        ActivityController<AppActivity> game = TestHost.startGame();
        // ready reads the interstitial fields directly, so it waits first for the scheduler to set
        // them.
        TestHost.idleUntil("the scheduler", () -> AdController.applovinInterstitial != null);
        ready();

        game.pause();
        // 1100 ms of looper time puts the pause past the one-second window.
        TestHost.idleFor(1100);
        game.resume();
        assertTrue(AdManager.isAdShowing());
        assertEquals(1, resumeAds());
        ready();

        // back within a second: no ad
        game.pause().resume();
        assertEquals(1, resumeAds());

        // the game marks a click-out: the next resume shows none
        SDK.setResumeAdOffNextTime();
        game.pause();
        TestHost.idleFor(1100);
        game.resume();
        // The flag set by the game suppresses this resume's ad even after a full pause.
        assertFalse(AdManager.isAdShowing());
        assertEquals(1, resumeAds());
    }
}
