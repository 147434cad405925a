package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;
import com.obvadex.commons.ads.AdBannerType;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private static void adsLoaded() throws Exception {
        TestHost.idleUntil("the ads", () -> AdController.facebookInterstitial != null
                && AdController.facebookInterstitial.isReady() && SDK.canPlayVideo());
    }

    /** Opens the banner and the floating icon, and waits for the banner's first tick. */
    private static void openBannerAndIcon(Activity game) throws Exception {
        SDK.adRequestBanner(game, AdBannerType.CENTER_BOTTOM);
        SDK.addOptIcon(game);
        TestHost.idleUntil("the banner", () -> AdController.bannerLayout.getChildCount() == 1);
    }

    @Test
    public void pauseHoldsTheAdsDestroyReleasesThemAndANewActivityBringsThemBack() throws Exception {
        // facebook game ads, and a self banner refreshed every second
        TestHost.server().setParam("ngs_ctrl", "{\"exe\":\"on\",\"facebook\":\"10\"}");
        TestHost.server().setParam("banner_ctrl", "{\"exe\":\"on\",\"self\":\"10\",\"refresh\":\"1\"}");
        ActivityController<AppActivity> first = TestHost.startGame();
        adsLoaded();
        openBannerAndIcon(first.get());

        first.pause();
        SDK.showGameAd(first.get());
        assertFalse(AdManager.isAdShowing());
        first.resume();

        // the activity goes while an ad is up; the released ad never reports its close
        SDK.showGameAd(first.get());
        assertTrue(AdManager.isAdShowing());
        first.pause().stop().destroy();
        assertNull(AdController.facebookInterstitial);
        assertFalse(SDK.canPlayVideo());

        Activity second = Robolectric.buildActivity(AppActivity.class).setup().get();
        adsLoaded();
        openBannerAndIcon(second);
        assertSame(second.getWindow().getDecorView(), AdController.selfIconsLayout.getParent());
        // once its own timer runs, one refresh a second: three in three seconds, six if the first
        // activity's timer still ran
        TestHost.idleFor(5000);
        ShadowLog.clear();
        TestHost.idleFor(3000);
        assertTrue(TestHost.logged("CurrentBanner=") + " refreshes", TestHost.logged("CurrentBanner=") <= 4);
        SDK.showGameAd(second);
        assertEquals(1, TestHost.logged(": Show Ad"));

        SDK.exitExtra();
        assertNull(AdController.facebookInterstitial);
        assertFalse(SDK.canPlayVideo());
    }
}
