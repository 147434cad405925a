package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    @Test
    public void giftPlaysAnUnrewardedVideoAndTheProAndDevSwitchesAct() throws Exception {
        TestHost.server().setParam("video_ctrl", "{\"exe\":\"1\",\"useAmpiri\":\"-1\",\"vungle\":\"1\"}");
        // game ads are switched off while the ad count sits on a vungle slot: the gift is the video alone
        TestHost.server().setParam("ngs_ctrl", "{\"exe\":\"off\"}");
        AppConfig.vunglePositions.put(AppConfig.ngsShowCount, "vungle");
        Activity game = TestHost.startGame().get();
        int[] rewards = {0};
        SDK.setRewardListener(() -> rewards[0]++);
        TestHost.idleUntil("a video", SDK::canPlayVideo);
        assertTrue(SDK.isGiftAdAvailable(game));

        // a rewarded video; the player asks for another as it ends, before the next one is loaded
        SDK.playVideo(game);
        while (rewards[0] == 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(SDK.canPlayVideo());
        SDK.playVideo(game);
        TestHost.idleUntil("the next video", SDK::canPlayVideo);

        // gift_ctrl "before":"video:2": the first gifts are videos, which pay no reward
        SDK.showGiftAd(game);
        assertTrue(AdManager.isAdShowing());
        TestHost.idleUntil("the video to close", () -> !AdManager.isAdShowing() && SDK.canPlayVideo());
        assertEquals(1, rewards[0]);

        assertTrue(SDK.getProAdSwitch());
        SDK.proAdClick();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.standin."));

        assertTrue(SDK.getDevAdSwitch());
        SDK.devAdClick();
        TestHost.idleUntil("the self ad", AdManager::isAdShowing);
    }
}
