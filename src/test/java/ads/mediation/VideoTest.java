package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static long shows(String tag) {
        return ShadowLog.getLogsForTag("GAME7_SDK_133").stream()
                .filter(l -> l.msg.equals("VideoAD " + tag + " Show AD")).count();
    }

    @Test
    public void playVideoPlaysAWeightedReadyAdapterAndRewardsOnCompletion() throws Exception {
        // unity, first in the list, is switched off; vungle and adcolony share the rest
        TestHost.server().setParam("video_ctrl", "{\"exe\":\"1\",\"useAmpiri\":\"-1\",\"unity\":\"-1\","
                + "\"vungle\":\"1\",\"adcolony\":\"1\",\"applovin\":\"-1\",\"appnext\":\"-1\"}");
        Activity game = TestHost.startGame().get();
        int[] rewards = {0};
        SDK.setRewardListener(() -> rewards[0]++);
        TestHost.idleUntil("a video", SDK::canPlayVideo);

        SDK.playVideo(game);
        assertTrue(AdManager.isAdShowing());
        assertEquals(0, rewards[0]);
        TestHost.idleUntil("the reward", () -> rewards[0] == 1 && !AdManager.isAdShowing());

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
}
