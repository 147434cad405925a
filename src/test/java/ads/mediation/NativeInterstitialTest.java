/*
 * Shows game ads again and again while fbn and avocarrot both have an ad loaded. Each round it
 * reads the first text of the native view in the SplashAdDialog, taps it and closes it with back,
 * until titles from both networks have been seen. firstText walks the view tree depth first and
 * returns the first non-empty text it finds.
 */
package ads.mediation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: a game ad that picks a native network opens it full screen. */
@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialTest {
    @Test
    public void aGameAdShowsTheLoadedNativeAdCountsItsTapAndClosesForTheNext() throws Exception {
        TestHost.server().setParam("ngs_ctrl", "{\"exe\":\"on\",\"fbn\":\"10\",\"avocarrot\":\"10\"}");
        AppActivity game = TestHost.startGame().get();
        Field clicked = AdManager.class.getDeclaredField("adClicked");
        clicked.setAccessible(true);
        Set<String> titles = new HashSet<>();
        // At most 20 rounds; the loop stops early once two distinct titles are in the set, since
        // each show may pick either network.
        for (int i = 0; i < 20 && titles.size() < 2; i++) {
            // Both loaders are awaited every round so whichever network the next show picks has an
            // ad ready.
            TestHost.idleUntil("both game ads", () -> AdController.fbnInterstitial != null
                    && AdController.fbnInterstitial.isReady() && AdController.avocarrotInterstitial != null
                    && AdController.avocarrotInterstitial.isLoaded());
            SDK.showGameAd(game);
            SplashAdDialog dialog = (SplashAdDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The ad view is taken as the first child of the dialog's content frame.
            View ad = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            titles.add(firstText(ad));

            // Cleared each round so the assertion sees only this round's tap.
            clicked.set(null, false);
            ad.performClick();
            assertTrue((Boolean) clicked.get(null));
            dialog.onBackPressed();
            assertFalse(dialog.isShowing());
            assertFalse(AdManager.isAdShowing());
        }
        // ad_ids: the second of "fbns", and avocarrot's third
        assertTrue(titles.toString(), titles.contains("Title 100000000000001_200000000000005"));
        assertTrue(titles.toString(), titles.contains("Title avocarrot-ngs-0001"));
    }

    private static String firstText(View view) {
        // A TextView's text is returned even when empty; for a child, the caller's non-empty check
        // then moves on to the next sibling.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null && text.length() > 0) {
                    return text;
                }
            }
        }
        return null;
    }
}
