/*
 * Requests a banner with banner_ctrl set so avocarrot is picked. It checks the native view's
 * texts, and that a tap sets AdManager's private adClicked flag and starts an activity with a
 * click url. It then waits for the fbn banner that fills in next and taps it, and finally checks
 * that the avocarrot view is replaced once ad_refresh has passed. shown finds the native view in
 * the current banner, and texts gathers its visible strings for comparison.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;
import com.obvadex.commons.ads.AdBannerType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a native ad in the banner slot. */
@RunWith(RobolectricTestRunner.class)
public class NativeBannerTest {
    private AppActivity game;

    @Test
    public void theBannerRendersAvocarrotAndFacebookNativeAdsAndRefreshesThem() throws Exception {
        // avocarrot is picked each second; fbn stands in while avocarrot reloads after a click
        TestHost.server().setParam("banner_ctrl",
                "{\"exe\":\"on\",\"fbn\":\"0\",\"avocarrot\":\"10\",\"refresh\":\"1\",\"ad_refresh\":\"30\"}");
        game = TestHost.startGame().get();
        SDK.adRequestBanner(game, AdBannerType.CENTER_BOTTOM);
        TestHost.idleUntil("the avocarrot banner", () -> shown(BannerAdView.class) != null);
        NativeAdView3 avocarrot = shown(BannerAdView.class);
        assertEquals("[Title avocarrot-banner-0001, Body avocarrot-banner-0001, Action avocarrot-banner-0001]",
                texts(avocarrot, new ArrayList<>()).toString());

        // adClicked is private and static, so it is read and reset by reflection with a null
        // receiver.
        Field clicked = AdManager.class.getDeclaredField("adClicked");
        clicked.setAccessible(true);
        avocarrot.performClick();
        assertTrue((Boolean) clicked.get(null));
        Intent click = shadowOf(game).getNextStartedActivity();
        assertTrue(click.getDataString().contains("/avocarrot/click"));

        TestHost.idleUntil("the fbn banner", () -> shown(FacebookNativeBanner.class) != null);
        NativeAdView3 fbn = shown(FacebookNativeBanner.class);
        String id = "100000000000001_200000000000004"; // first of ad_ids "fbns"
        assertEquals("[Title " + id + ", Body " + id + ", Action " + id + "]", texts(fbn, new ArrayList<>()).toString());
        // Reset before the second tap so the assertion sees this click alone, not the flag left by
        // the avocarrot tap.
        clicked.set(null, false);
        fbn.performClick();
        assertTrue((Boolean) clicked.get(null));

        TestHost.idleUntil("the avocarrot banner again", () -> shown(BannerAdView.class) != null);
        NativeAdView3 before = shown(BannerAdView.class);
        // 20 s are idled outright and the rest is waited for, until a view other than before is on
        // screen, covering the 30 s ad_refresh.
        TestHost.idleFor(20000);
        TestHost.idleUntil("the refresh after 30 s", () -> shown(BannerAdView.class) != before);
    }

    /** The native view on screen in the banner of the given network, or null. */
    private NativeAdView3 shown(Class<?> network) {
        // Only child 0 of bannerLayout is looked at; an empty layout gives null, and
        // isInstance(null) is false, so null never reaches the cast.
        View banner = AdController.bannerLayout.getChildCount() > 0 ? AdController.bannerLayout.getChildAt(0) : null;
        // A null window token means the banner is not attached to a window, so a built but unshown
        // banner does not count.
        if (network.isInstance(banner) && banner.getWindowToken() != null && ((ViewGroup) banner).getChildCount() > 0) {
            return (NativeAdView3) ((ViewGroup) banner).getChildAt(0);
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        // Empty TextViews add nothing, so the list holds only the filled title, body and action in
        // tree order.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
