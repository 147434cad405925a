/*
 * Checks two SDK facade calls under Robolectric. After useUmengGame(true), analytics calls reach
 * the log tag "UMGameAgent" with their values. share() starts a chooser wrapping a plain-text send
 * intent. The analytics helper collects that tag's messages in log order, so each assertion looks
 * for an exact line.
 */
package com.obvadex.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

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
        // Enabled before the activity is built, because the init line is expected to come from
        // activity setup.
        SDK.useUmengGame(true);
        Robolectric.buildActivity(AppActivity.class).setup();
        SDK.startLevel("7");
        List<String> lines = analytics();
        // Passing lines.toString() as the failure message shows every captured line when the init
        // line is missing.
        assertTrue(lines.toString(), lines.contains("init com.obvadex.cookieblastfrenzy"));
        assertTrue(lines.contains("startLevel 7"));
    }

    @Test
    public void sharesStartAPlainTextChooser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDK.share(activity, "Cookies", "I love this game");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT, so type and text are read
        // from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("I love this game", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
