/*
 * Drives video mediation through the SDK facade. Each test sets the server's video_ctrl parameter,
 * starts the game, registers a counting reward listener and waits until a video can play. Plays
 * are then counted per adapter from the SDK log tag ("VG", "AC"). Rewards are counted in a
 * one-element array, which the lambda can change.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;
import com.vungle.publisher.EventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Counts only log lines exactly equal to "VideoAD <tag> Show AD", so a line with extra text
     * does not count as a play.
     */
    private static long shows(String tag) {
        return ShadowLog.getLogsForTag("GAME7_SDK_133").stream()
                .filter(l -> l.msg.equals("VideoAD " + tag + " Show AD")).count();
    }

    /** Starts the game with the given vungle and adcolony weights and waits for a video. */
    private static Activity start(String vungle, String adcolony, int[] rewards) throws Exception {
        // Only vungle and adcolony get the given values; every other network here gets "-1", which
        // the tests use to switch it off.
        TestHost.server().setParam("video_ctrl", "{\"exe\":\"1\",\"useAmpiri\":\"-1\",\"unity\":\"-1\","
                + "\"vungle\":\"" + vungle + "\",\"adcolony\":\"" + adcolony + "\",\"applovin\":\"-1\",\"appnext\":\"-1\"}");
        Activity game = TestHost.startGame().get();
        SDK.setRewardListener(() -> rewards[0]++);
        TestHost.idleUntil("a video", SDK::canPlayVideo);
        return game;
    }

    @Test
    public void playVideoPlaysAWeightedReadyAdapterAndRewardsOnCompletion() throws Exception {
        // unity, first in the list, is switched off; vungle and adcolony share the rest
        int[] rewards = {0};
        Activity game = start("1", "1", rewards);

        SDK.playVideo(game);
        // playVideo marks the ad as showing at once, while the reward arrives only on a later
        // main-loop turn.
        assertTrue(AdManager.isAdShowing());
        assertEquals(0, rewards[0]);
        TestHost.idleUntil("the reward", () -> rewards[0] == 1 && !AdManager.isAdShowing());

        // Twenty plays in all. With both weights at "1", each adapter is expected to be picked at
        // least once, so the last two assertions rely on one adapter rarely taking all twenty.
        for (int i = 2; i <= 20; i++) {
            TestHost.idleUntil("a video", SDK::canPlayVideo);
            SDK.playVideo(game);
            int n = i;
            TestHost.idleUntil("the reward", () -> rewards[0] == n);
        }
        assertEquals(20, shows("VG") + shows("AC"));
        assertTrue("adcolony never played", shows("AC") > 0);
        assertTrue("vungle never played", shows("VG") > 0);
    }

    @Test
    public void aVungleVideoClosedBeforeItsEndPaysNoReward() throws Exception {
        int[] rewards = {0};
        SDK.playVideo(start("1", "-1", rewards));
        // the player reports the video closed after 3 s of 15
        EventListener player = NativeRulesTest.get(VungleAdapter.instance, "vungleListener");
        // Reports 3000 ms watched of 15000 and not completed, so the adapter must close the ad
        // without calling the reward listener.
        player.onVideoView(false, 3000, 15000);
        player.onAdEnd(false);
        assertFalse(AdManager.isAdShowing());
        assertEquals(0, rewards[0]);
    }
}
