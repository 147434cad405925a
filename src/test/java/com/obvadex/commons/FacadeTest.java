package com.obvadex.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvadex.commons.ads.AdSize;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ads.mediation.ResourceLookup;

@RunWith(RobolectricTestRunner.class)
public class FacadeTest {
    private static List<String> analytics() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMGameAgent")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void analyticsCallsReachTheAgentWithTheirValues() {
        SDK.useUmengGame(true);
        Robolectric.buildActivity(AppActivity.class).setup();
        SDK.startLevel("7");
        SDK.finishLevel("7");
        SDK.failLevel("8");
        SDK.pay(1.99, 100, 2);
        SDK.pay(4.99, "gems", 3, 1.5, 1);
        SDK.buy("hammer", 2, 30);
        SDK.use("hammer", 1, 30);
        SDK.bonus(50, 4);
        SDK.setTraceSleepTimeEnable();
        List<String> lines = analytics();
        assertTrue(lines.toString(), lines.contains("init com.obvadex.cookieblastfrenzy"));
        assertTrue(lines.containsAll(java.util.Arrays.asList("startLevel 7", "finishLevel 7", "failLevel 8",
                "pay 1.99 100.0 2", "pay 4.99 gems 3 1.5 1", "buy hammer 2 30.0", "use hammer 1 30.0",
                "bonus 50.0 4", "setTraceSleepTime false")));
    }

    @Test
    public void sharesStartAPlainTextChooser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDK.share(activity, "Cookies", "I love this game");
        SDK.shareFinishGame(activity, "I finished it");
        SDK.shareScoreInLevel(activity, "Level 3", "1200", "My score");
        String[] texts = {"My score Level 3: 1200", "I finished it", "I love this game"};
        for (String text : texts) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", send.getType());
            assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void smallFacadeCalls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(GameApplication.getInstance(), SDK.getApplication());
        assertSame(activity.getApplication(), SDK.getApplication());
        SDK.setResourcePackageName("com.game7.sdk");
        assertEquals("com.game7.sdk", ResourceLookup.packageName);
        SDK.setResourcePackageName("");
        assertEquals("com.game7.sdk", ResourceLookup.packageName);
        assertTrue(ResourceLookup.getDrawableId(activity, "icon") != 0);
        AdSize.updateMetrics(activity);
        assertEquals(AdSize.isLowResolution(), SDK.isSmallScreen());
        assertFalse(SDK.isSmallScreen());
    }
}
