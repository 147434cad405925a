package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class WelcomeSplashTest {
    @Test
    public void showFullScreenShowsThePromoAfterTheWelcomeBarOfItsIntent() throws Exception {
        // selfstyle "0|1": the launcher's self promo, model "1": full-bleed on a small screen
        TestHost.server().setParam("op_ctrl", "{\"launch\":\"1\",\"selfstyle\":\"0|1\"}");
        AppActivity game = TestHost.startGame().get();
        Screens.awaitImages();

        // no extra: the promo at once, rotated for landscape with its badge, closing after its 5 s
        SplashDialog2 promo = Screens.open(() -> SDK.showFullScreen(game), SplashDialog2.class);
        assertEquals(1, Screens.find(promo, ImageButton.class).size());
        TestHost.idleUntil("the promo's duration", () -> !promo.isShowing());

        // an img/action extra: the welcome bar, then the promo of that image in the landscape
        // layout; Get opens the extra's action
        String link = Screens.STORE + "racing&referrer=welcome";
        game.setIntent(new Intent().putExtra("img", TestHost.server().baseUrl() + "/img/promo_racing.png")
                .putExtra("action", link));
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        int views = decor.getChildCount();
        SplashDialog2 welcome = Screens.open(() -> {
            SDK.showFullScreen(game);
            assertEquals(views + 1, decor.getChildCount());
        }, SplashDialog2.class);
        List<ImageButton> getMoreX = Screens.find(welcome, ImageButton.class);
        assertEquals(3, getMoreX.size());
        Screens.click(getMoreX.get(0));
        assertEquals(link, Screens.opened());
        Screens.click(getMoreX.get(2));
        TestHost.idleUntil("the promo to close", () -> !welcome.isShowing());
        assertFalse(AdManager.isAdShowing());
    }
}
