package ads.mediation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private static void adsLoaded() throws Exception {
        TestHost.idleUntil("the ads", () -> AdController.admobInterstitial != null
                && AdController.admobInterstitial.hasLoadedAd() && SDK.canPlayVideo());
    }

    @Test
    public void pauseHoldsTheAdsDestroyReleasesThemAndANewActivityBringsThemBack() throws Exception {
        ActivityController<AppActivity> first = TestHost.startGame();
        adsLoaded();

        first.pause();
        SDK.showGameAd(first.get());
        assertFalse(AdManager.isAdShowing());
        first.resume();

        // no banner was requested
        first.pause().stop().destroy();
        assertNull(AdController.admobInterstitial);
        assertNull(AdController.facebookInterstitial);
        assertFalse(SDK.canPlayVideo());

        Activity second = Robolectric.buildActivity(AppActivity.class).setup().get();
        adsLoaded();
        SDK.showGameAd(second);
        assertTrue(AdManager.isAdShowing());

        SDK.exitExtra();
        assertNull(AdController.admobInterstitial);
        assertFalse(SDK.canPlayVideo());
    }
}
