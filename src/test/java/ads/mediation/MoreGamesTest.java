/*
 * Opens the more-games dialog in a started game and checks it through its texts and buttons. The
 * first category's apps are listed, and a free button opens the store page for its app. Tapping
 * the second tab lists that category's apps, and back closes the dialog and clears the ad-showing
 * flag. A second test expects canShowMoreGames to be false when no game has been started.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;
import android.widget.TextView;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
    @Test
    public void moreGamesShowsATabPerCategoryAndARowPerApp() throws Exception {
        AppActivity game = TestHost.startGame().get();
        Screens.awaitImages();
        assertTrue(SDK.canShowMoreGames());

        MoreDialog dialog = Screens.open(() -> SDK.showMoreGames(game), MoreDialog.class);
        List<String> texts = Screens.texts(dialog);
        assertTrue(texts.containsAll(Arrays.asList("Puzzle", "Racing", "Stand-in Puzzle", "Stand-in Blocks")));
        assertFalse(texts.contains("Stand-in Racing"));
        List<ImageButton> free = Screens.find(dialog, ImageButton.class);
        // Two buttons match the two apps of the first tab; index 1 is expected to open the blocks
        // app's store page.
        assertEquals(2, free.size());
        Screens.click(free.get(1));
        assertEquals(Screens.STORE + "blocks", Screens.opened());

        // The second TextView in the dialog is taken to be the Racing tab.
        TextView racing = Screens.find(dialog, TextView.class).get(1);
        Screens.click(racing);
        assertTrue(Screens.texts(dialog).contains("Stand-in Racing"));
        Screens.click(Screens.find(dialog, ImageButton.class).get(0));
        assertEquals(Screens.STORE + "racing", Screens.opened());

        // The open dialog counts as a showing ad until it is closed.
        assertTrue(AdManager.isAdShowing());
        Screens.back(dialog);
        assertFalse(dialog.isShowing());
        assertFalse(AdManager.isAdShowing());
    }

    @Test
    public void withoutAppsThereAreNoMoreGames() throws Exception {
        assertFalse(SDK.canShowMoreGames());
    }
}
