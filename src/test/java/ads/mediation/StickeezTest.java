/*
 * Starts the game, sets the stickee position to 6 and shows it, then runs the main loop until the
 * newest child of the activity's content view is a TextView. It then checks that view's text and
 * that position 6 gives bottom-right gravity.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickeezTest {
    @Test
    public void stickeezShowsAtTheSetPosition() throws Exception {
        Activity game = TestHost.startGame().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        SDK.setStickeeZPosition(6);
        SDK.showStickeeZ(game);
        // The stickee appears on a later main-loop turn, so the test waits for it. Reading the
        // last child picks the most recently added view, not one the layout already held.
        TestHost.idleUntil("the stickee", () -> content.getChildCount() > 0
                && content.getChildAt(content.getChildCount() - 1) instanceof TextView);
        TextView stickee = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Stickeez", stickee.getText().toString());
        // The cast holds only if the stickee was added with FrameLayout layout params.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) stickee.getLayoutParams()).gravity);
    }
}
