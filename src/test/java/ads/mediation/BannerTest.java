/*
 * Runs the game under Robolectric and checks the banner flow end to end. The small rotating banner
 * loads, a request places the banner layout at the top of the window's decor view, and the timer
 * fills it with one loaded network. Hide, show, reposition and reparent calls then each take
 * effect.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;
import com.obvadex.commons.ads.AdBannerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Test
    public void bannerTimerShowsAWeightedNetworkAndTheCallsPlaceHideAndShowIt() throws Exception {
        // in game with the small banner: facebook gets its fixed 320x50 dp box
        SDK.setRotateBanner();
        SDK.setSmallBanner(true);
        Activity game = TestHost.startGame().get();
        assertTrue(SDK.getBannerSwitch());
        TestHost.idleUntil("facebook", () -> AdController.facebookBanner != null);
        float dp = game.getResources().getDisplayMetrics().density;
        // With the small banner the facebook view is given a fixed width of 320 dp, converted to
        // pixels with the test device's density.
        assertEquals((int) (320 * dp), AdController.facebookBanner.getChildAt(0).getLayoutParams().width);
        SDK.adRequestBanner(game, AdBannerType.CENTER_TOP);
        RelativeLayout root = AdController.bannerRootLayout;
        assertNotNull(root);
        // The banner root hangs straight off the decor view, so it sits over the game's content.
        assertSame(game.getWindow().getDecorView(), root.getParent());
        RelativeLayout.LayoutParams top = (RelativeLayout.LayoutParams) AdController.bannerLayout.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, top.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);

        // the first timer tick comes after 5 s and shows a loaded network from banner_ctrl
        TestHost.idleUntil("a banner", () -> AdController.bannerLayout.getChildCount() == 1);
        // Any network in the weighted pick may win. The check only asks that the shown view is one
        // of them and, where the network can say so, that its ad is loaded.
        View banner = AdController.bannerLayout.getChildAt(0);
        assertTrue(banner.toString(), banner == AdController.admobBanner && AdController.admobBanner.hasLoadedAd()
                || banner == AdController.facebookBanner && AdController.facebookBanner.isLoaded()
                || banner == AdController.fbnBanner && AdController.fbnBanner.isReady()
                || banner == AdController.inmobiBanner || banner == AdController.selfBanner
                || banner == AdController.avocarrotBanner && AdController.avocarrotBanner.isLoaded());

        // hideBanner hides the whole root, and both showBannerWithType and showBanner make the
        // layout visible again.
        SDK.hideBanner(game);
        assertEquals(View.GONE, root.getVisibility());
        SDK.showBannerWithType(true);
        assertTrue(AdController.bannerLayout.isShown());
        SDK.hideBanner(game);
        SDK.showBanner(game);
        assertTrue(AdController.bannerLayout.isShown());

        // setBannerPosition has to keep the very params object it was given, which assertSame
        // checks below.
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(10, 10);
        left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        SDK.setBannerPosition(game, left);
        assertSame(left, AdController.bannerLayout.getLayoutParams());
        // resetBannerView moves the banner layout into the new parent.
        FrameLayout parent = new FrameLayout(game);
        SDK.resetBannerView(game, parent, null);
        assertSame(parent, AdController.bannerLayout.getParent());
    }
}
