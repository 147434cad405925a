package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvadex.commons.SDK;
import com.obvadex.commons.TestHost;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class GatesTest {
    @Test
    public void listsFollowTheirOwnSwitchesAndUnconfiguredAdmobStaysOff() throws Exception {
        JSONObject ids = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/data/params.json"))))
                .getJSONObject("ad_ids");
        ids.remove("admob");
        TestHost.server().setParam("ad_ids", ids.toString());
        TestHost.server().setParam("banner_ids", "{}");
        // in a Chinese locale cn_ngs_ctrl "set" 2 picks its own game ad list; admob is off there
        TestHost.server().setParam("cn_ngs_ctrl",
                "{\"set\":\"2\",\"exe\":\"on\",\"admob_list\":\"3,1\",\"admob\":\"-1\",\"applovin\":\"10\"}");
        ActivityController<AppActivity> controller = TestHost.startGame();
        Activity game = controller.get();
        TestHost.idleUntil("applovin", () -> AdController.applovinInterstitial != null
                && AdController.applovinInterstitial.isAdReady());
        TestHost.idleUntil("the banners", () -> AdController.facebookBanner != null);

        // no admob banner id and no banner_ids: admob is not requested for banners
        assertNull(AdController.admobBanner);
        // ngs_ctrl's networks are not used
        assertNull(AdController.facebookInterstitial);
        SDK.showGameAd(game);
        assertEquals("applovin", AdController.gameAdType);
        assertTrue(AdManager.isAdShowing());
        // the activity goes before the ad reports its close
        controller.pause().stop().destroy();
        TestHost.idleFor(100);
    }
}
