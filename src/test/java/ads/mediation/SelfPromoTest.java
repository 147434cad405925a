/*
 * Exercises the self-promo path that SDK.devAdClick takes under selfstyle "1|0", as well as a
 * GameAd the test builds itself. Each devAdClick opens either an AlertDialog carrying the puzzle
 * promo's description or a SplashDialog2 promo. The loop keeps clicking until both kinds and a
 * framed image have been seen, closing each dialog before the next. The later steps show a
 * caller-supplied image and link, then check that a past expiry date or deleted cached images make
 * a show open nothing. Screens.awaitImages runs first so that the promo images are cached.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelfPromoTest {
    @Test
    public void devAdClickShowsThePromoItsStyleAndDataGive() throws Exception {
        // selfstyle "1|0": the promo splash path; the puzzle promo has a description, the racing one not
        TestHost.server().setParam("ngs_ctrl", "{\"selfstyle\":\"1|0\"}");
        AppActivity game = TestHost.startGame().get();
        Screens.awaitImages();

        boolean confirmed = false, promoted = false, framed = false;
        // Up to 40 clicks; the loop stops early once all three flags are set, and the assert after
        // it fails if the random picks never covered them.
        for (int i = 0; i < 40 && !(confirmed && promoted && framed); i++) {
            int before = ShadowDialog.getShownDialogs().size();
            // devAdClick runs on its own thread and is joined, and the dialog is then awaited by
            // idling the main looper.
            Thread gl = new Thread(SDK::devAdClick); // as the game calls it, from its GL thread
            gl.start();
            gl.join();
            TestHost.idleUntil("a promo", () -> ShadowDialog.getShownDialogs().size() > before);
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
                AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals("Match the tiles and clear the board.", shadowOf(confirm).getMessage());
                assertEquals("Later", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
                // The first confirm presses the positive button, which must open the puzzle store
                // link; later confirms press Later.
                Screens.click(confirm.getButton(confirmed ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE));
                if (!confirmed) {
                    assertEquals(Screens.STORE + "puzzle", Screens.opened());
                }
                assertFalse(confirm.isShowing());
                confirmed = true;
            } else {
                SplashDialog2 promo = (SplashDialog2) ShadowDialog.getLatestDialog();
                // 7 in 10 promos frame their image (the full-bleed one is the image itself): the
                // frame is a nine-patch, whose content area keeps the image inside its border
                if (Screens.image(promo) instanceof ImageView) {
                    assertTrue(((View) Screens.image(promo).getParent()).getBackground() instanceof NinePatchDrawable);
                    framed = true;
                }
                // Only the first promo checks the back hold-off, the refusal of a second promo and
                // the image's link; later promos close through their last ImageButton.
                if (!promoted) {
                    // back is held off just after it opens; the image opens the promo's link
                    Screens.back(promo);
                    assertTrue(promo.isShowing());
                    Screens.opensNothing(SDK::devAdClick);
                    Screens.click(Screens.image(promo));
                    assertTrue(Screens.opened().startsWith(Screens.STORE));
                    // A real 3-second wait, not looper time, comes before the back press that now
                    // closes the promo.
                    Thread.sleep(3000);
                    Screens.back(promo);
                    assertFalse(promo.isShowing());
                } else {
                    List<ImageButton> close = Screens.find(promo, ImageButton.class);
                    Screens.click(close.get(close.size() - 1));
                    TestHost.idleUntil("the promo to close", () -> !promo.isShowing());
                }
                promoted = true;
            }
            // Neither kind of dialog counts as a game ad showing.
            assertFalse(AdManager.isAdShowing());
        }
        assertTrue(confirmed && promoted && framed);

        // a caller's image shows full-bleed (model "1" on a small screen) and opens the caller's link
        String img = TestHost.server().baseUrl() + "/img/promo_racing.png";
        // With model "1" and a caller's image, the image tap opens exactly the caller's link, and
        // the first ImageButton closes the dialog.
        SplashDialog2 promo = Screens.open(() -> self(game, "1", img, Screens.STORE + "racing"), SplashDialog2.class);
        Screens.click(Screens.image(promo));
        assertEquals(Screens.STORE + "racing", Screens.opened());
        Screens.click(Screens.find(promo, ImageButton.class).get(0));
        assertFalse(promo.isShowing());

        // an expired promo shows nothing, nor does one whose image is not cached
        String expire = AppConfig.expireSplash;
        // expireSplash is set to yesterday in yyMMdd form, so both models refuse; restoring it
        // lets the next model "1" show open normally.
        AppConfig.expireSplash = new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        Screens.opensNothing(() -> self(game, "1", null, null));
        Screens.opensNothing(() -> self(game, "2", null, null));
        AppConfig.expireSplash = expire;
        Screens.open(() -> self(game, "1", null, null), SplashDialog2.class).dismiss();
        // Deleting both promo images' cached files leaves both models showing nothing, even with a
        // valid expiry.
        Screens.cached("promo_puzzle.png").delete();
        Screens.cached("promo_racing.png").delete();
        Screens.opensNothing(() -> self(game, "1", null, null));
        Screens.opensNothing(() -> self(game, "2", null, null));
    }

    /**
     * load and show run back to back, with no idling between them.
     */
    private static void self(AppActivity game, String model, String img, String link) {
        GameAd ad = new GameAd(game, model, null, img, link);
        ad.load();
        ad.show();
    }
}
