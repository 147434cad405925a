/*
 * Drives the floating self-promo icon in a started game under Robolectric. It adds the icon,
 * checks its bottom-right placement and bitmap, hides and shows it, taps it and waits for a
 * dialog, then waits for the icon to change and checks the switch is off after finish. The checks
 * read AdController's static views, so they rely on addOptIcon having filled selfIconContainer and
 * selfIconsLayout.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FloatingIconTest {
    @Test
    public void optIconShowsAnAppAtTheBottomRightAndOpensTheSelfPromo() throws Exception {
        AppActivity game = TestHost.startGame().get();
        Screens.awaitImages();
        assertTrue(SDK.isShowOptIcon(game));

        SDK.addOptIcon(game);
        // addOptIcon's work lands through the main looper, so the looper is idled until the
        // container has a child instead of checking at once.
        TestHost.idleUntil("the icon", () -> AdController.selfIconContainer.getChildCount() > 0);
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) AdController.selfIconContainer.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, at.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(RelativeLayout.TRUE, at.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        ImageView icon = (ImageView) AdController.selfIconContainer.getChildAt(0);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());

        SDK.hiddenOptIcon();
        // The hide and show calls take effect through queued work, so 50 ms of idling comes before
        // each visibility check.
        TestHost.idleFor(50);
        assertEquals(View.GONE, AdController.selfIconsLayout.getVisibility());
        SDK.showOptIcon(game);
        TestHost.idleFor(50);
        assertEquals(View.VISIBLE, AdController.selfIconsLayout.getVisibility());

        // a tap shows the self promo (its confirm dialog or the promo itself)
        Screens.click(icon);
        TestHost.idleUntil("the self promo", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // it changes every 10 s
        TestHost.idleUntil("the next icon", () -> AdController.selfIconContainer.getChildAt(0) != icon);

        game.finish();
        // Once finished, the same activity must report that the icon may no longer be shown.
        assertFalse(SDK.isShowOptIcon(game));
    }
}
