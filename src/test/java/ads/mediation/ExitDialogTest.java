package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvadex.commons.GameApplication;
import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;
import com.obvadex.commons.ads.canvas.listener.OnExitListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    @Test
    public void exitShowsTheModeItsDataGiveAndAnswersEachButton() throws Exception {
        TestHost.server().setParam("op_ctrl", "{\"exit\":\"2\"}");
        AppActivity game = TestHost.startGame().get();
        Screens.awaitImages();
        int[] exits = {0};
        OnExitListener listener = () -> exits[0]++;

        // "2" with a cached promo: the promo image (103) under Yes, More, Cancel; the image opens the promo
        SplashDialog dialog = Screens.open(() -> SDK.exit(game, listener), SplashDialog.class);
        List<ImageButton> buttons = Screens.find(dialog, ImageButton.class);
        assertEquals(3, buttons.size());
        Screens.click(Screens.image(dialog));
        assertTrue(Screens.opened().startsWith(Screens.STORE));
        Screens.click(buttons.get(2));
        assertFalse(dialog.isShowing());
        assertFalse(AdManager.isAdShowing());

        // back closes it as well, and it opens again
        Screens.back(Screens.open(() -> SDK.exit(game, listener), SplashDialog.class));
        assertFalse(AdManager.isAdShowing());

        // no cached promo: the apps that are not installed (102), FREE to their store page; the app
        // data keeps the installed one
        Screens.cached("promo_puzzle.png").delete();
        Screens.cached("promo_racing.png").delete();
        PackageInfo blocks = new PackageInfo();
        blocks.packageName = "com.standin.blocks";
        shadowOf(game.getPackageManager()).installPackage(blocks);
        // before the apps file has arrived the plain question shows; later exits get the list
        Map<String, List<ResultInfo>> apps = new HashMap<>(GameApplication.getInstance().getAppData());
        GameApplication.getInstance().getAppData().clear();
        dialog = Screens.open(() -> SDK.exit(game, listener), SplashDialog.class);
        assertTrue(Screens.texts(dialog).contains("Are you sure to exit?"));
        Screens.back(dialog);
        GameApplication.getInstance().getAppData().putAll(apps);
        dialog = Screens.open(() -> SDK.exit(game, listener), SplashDialog.class);
        List<String> texts = Screens.texts(dialog);
        assertTrue(texts.containsAll(Arrays.asList("Stand-in Puzzle", "Stand-in Racing")));
        assertFalse(texts.contains("Stand-in Blocks"));
        assertEquals(2, GameApplication.getInstance().getAppData().get("Puzzle").size());
        List<ImageButton> free2yesMoreCancel = Screens.find(dialog, ImageButton.class);
        Screens.click(free2yesMoreCancel.get(0));
        assertTrue(Arrays.asList(Screens.STORE + "puzzle", Screens.STORE + "racing").contains(Screens.opened()));

        // More opens the more-games dialog over it; Yes tells the game
        Screens.open(() -> free2yesMoreCancel.get(3).performClick(), MoreDialog.class);
        Screens.click(free2yesMoreCancel.get(2));
        assertEquals(1, exits[0]);

        // "0": the plain question (101), whose Yes also finishes the game's activity
        SplashDialog plain = new SplashDialog(game, "0", listener, null, () -> { });
        plain.show();
        assertTrue(Screens.texts(plain).contains("Are you sure to exit?"));
        assertEquals(3, Screens.find(plain, ImageView.class).size());
        Screens.click(Screens.find(plain, ImageButton.class).get(0));
        assertTrue(game.isFinishing());
        assertEquals(2, exits[0]);
    }
}
